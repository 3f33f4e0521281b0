package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.view.BubbleView;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public ImageView closeButton;
    public ConstraintLayout bubbleLayout;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView leftTitle;
    public TextView leftSubtitle;
    public TextView item_zan_count;
    public TextView rightSubtitle;
    public TextView durationText;
    public ImageView pauseIcon;
    public ImageView playIcon;
    public BubbleView mbubble;
    public ConstraintLayout rootLayout;
    public ImageView stopIcon;
    public TextView nameText;
    public TextView timeText;
    public TextView sizeText;

    public MessageViewHolder(View view) {
        super(view);
        this.leftIcon = (ImageView) view.findViewById(2131362930);
        this.rightIcon = (ImageView) view.findViewById(2131363011);
        this.leftTitle = (TextView) view.findViewById(2131362929);
        this.leftSubtitle = (TextView) view.findViewById(2131362928);
        this.item_zan_count = (TextView) view.findViewById(2131363012);
        this.rightSubtitle = (TextView) view.findViewById(2131362927);
        this.playIcon = (ImageView) view.findViewById(2131362631);
        this.pauseIcon = (ImageView) view.findViewById(2131362633);
        this.stopIcon = (ImageView) view.findViewById(2131362632);
        this.durationText = (TextView) view.findViewById(2131362630);
        TextView textView = (TextView) view.findViewById(2131362824);
        this.bubbleLayout = (ConstraintLayout) view.findViewById(2131362772);
        this.closeButton = (ImageView) view.findViewById(2131361970);
        this.mbubble = (BubbleView) view.findViewById(2131363139);
        this.timeText = (TextView) view.findViewById(2131362807);
        this.rootLayout = (ConstraintLayout) view.findViewById(2131362773);
        this.sizeText = (TextView) view.findViewById(2131362945);
        this.nameText = (TextView) view.findViewById(2131362944);
    }
}

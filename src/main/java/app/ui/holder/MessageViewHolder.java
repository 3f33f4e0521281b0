package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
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
        this.leftIcon = (ImageView) view.findViewById(R.id.item_questioner_avatar);
        this.rightIcon = (ImageView) view.findViewById(R.id.item_zan);
        this.leftTitle = (TextView) view.findViewById(R.id.item_questioner);
        this.leftSubtitle = (TextView) view.findViewById(R.id.item_question_time);
        this.item_zan_count = (TextView) view.findViewById(R.id.item_zan_count);
        this.rightSubtitle = (TextView) view.findViewById(R.id.item_question);
        this.playIcon = (ImageView) view.findViewById(R.id.imageOne);
        this.pauseIcon = (ImageView) view.findViewById(R.id.imageTwo);
        this.stopIcon = (ImageView) view.findViewById(R.id.imageThree);
        this.durationText = (TextView) view.findViewById(R.id.imageMore);
        TextView textView = (TextView) view.findViewById(R.id.item_ask_time);
        this.bubbleLayout = (ConstraintLayout) view.findViewById(R.id.itemRely);
        this.closeButton = (ImageView) view.findViewById(R.id.answerAvatar);
        this.mbubble = (BubbleView) view.findViewById(R.id.mbubble);
        this.timeText = (TextView) view.findViewById(R.id.item_answer_time);
        this.rootLayout = (ConstraintLayout) view.findViewById(R.id.itemShare);
        this.sizeText = (TextView) view.findViewById(R.id.item_share_notice);
        this.nameText = (TextView) view.findViewById(R.id.item_share_btn);
    }
}

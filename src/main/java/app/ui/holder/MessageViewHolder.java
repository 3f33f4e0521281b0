package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.view.BubbleView;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public ImageView closeRecordingBtn;
    public ConstraintLayout cslBottomNormalSend;
    public ImageView ivLeft;
    public ImageView ivRight;
    public TextView labelLeftOne;
    public TextView labelLeftTwo;
    public TextView labelRightOne;
    public TextView labelRightTwo;
    public TextView labelVoiceIcon;
    public ImageView pauseVoiceIdRes;
    public ImageView playVoiceIdRes;
    public BubbleView recordingBubble;
    public ConstraintLayout stateVoiceIdRes;
    public ImageView stopVoiceIdRes;
    public TextView tvTimeMoreLine;
    public TextView tvTimeOneLine;
    public TextView tvVoiceLength;

    public MessageViewHolder(View view) {
        super(view);
        this.ivLeft = (ImageView) view.findViewById(2131362930);
        this.ivRight = (ImageView) view.findViewById(2131363011);
        this.labelLeftOne = (TextView) view.findViewById(2131362929);
        this.labelLeftTwo = (TextView) view.findViewById(2131362928);
        this.labelRightOne = (TextView) view.findViewById(2131363012);
        this.labelRightTwo = (TextView) view.findViewById(2131362927);
        this.playVoiceIdRes = (ImageView) view.findViewById(2131362631);
        this.pauseVoiceIdRes = (ImageView) view.findViewById(2131362633);
        this.stopVoiceIdRes = (ImageView) view.findViewById(2131362632);
        this.labelVoiceIcon = (TextView) view.findViewById(2131362630);
        TextView textView = (TextView) view.findViewById(2131362824);
        this.cslBottomNormalSend = (ConstraintLayout) view.findViewById(2131362772);
        this.closeRecordingBtn = (ImageView) view.findViewById(2131361970);
        this.recordingBubble = (BubbleView) view.findViewById(2131363139);
        this.tvTimeOneLine = (TextView) view.findViewById(2131362807);
        this.stateVoiceIdRes = (ConstraintLayout) view.findViewById(2131362773);
        this.tvVoiceLength = (TextView) view.findViewById(2131362945);
        this.tvTimeMoreLine = (TextView) view.findViewById(2131362944);
    }
}

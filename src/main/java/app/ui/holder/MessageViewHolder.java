package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.view.BubbleView;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public ImageView answerAvatar;
    public ConstraintLayout replyLayout;
    public ImageView questionerAvatar;
    public ImageView likeIcon;
    public TextView questionerName;
    public TextView questionTimeText;
    public TextView item_zan_count;
    public TextView questionText;
    public TextView imageMoreText;
    public ImageView imageTwo;
    public ImageView imageOne;
    public BubbleView mbubble;
    public ConstraintLayout shareLayout;
    public ImageView imageThree;
    public TextView shareButton;
    public TextView timeText;
    public TextView shareNoticeText;

    public MessageViewHolder(View view) {
        super(view);
        this.questionerAvatar = (ImageView) view.findViewById(R.id.item_questioner_avatar);
        this.likeIcon = (ImageView) view.findViewById(R.id.item_zan);
        this.questionerName = (TextView) view.findViewById(R.id.item_questioner);
        this.questionTimeText = (TextView) view.findViewById(R.id.item_question_time);
        this.item_zan_count = (TextView) view.findViewById(R.id.item_zan_count);
        this.questionText = (TextView) view.findViewById(R.id.item_question);
        this.imageOne = (ImageView) view.findViewById(R.id.imageOne);
        this.imageTwo = (ImageView) view.findViewById(R.id.imageTwo);
        this.imageThree = (ImageView) view.findViewById(R.id.imageThree);
        this.imageMoreText = (TextView) view.findViewById(R.id.imageMore);
        TextView textView = (TextView) view.findViewById(R.id.item_ask_time);
        this.replyLayout = (ConstraintLayout) view.findViewById(R.id.itemRely);
        this.answerAvatar = (ImageView) view.findViewById(R.id.answerAvatar);
        this.mbubble = (BubbleView) view.findViewById(R.id.mbubble);
        this.timeText = (TextView) view.findViewById(R.id.item_answer_time);
        this.shareLayout = (ConstraintLayout) view.findViewById(R.id.itemShare);
        this.shareNoticeText = (TextView) view.findViewById(R.id.item_share_notice);
        this.shareButton = (TextView) view.findViewById(R.id.item_share_btn);
    }
}

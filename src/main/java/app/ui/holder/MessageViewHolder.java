/*
 * Caches the child views of a question row: questioner avatar, name and time, a like icon and
 * count, the question text with up to three images, an answer area, and a share section with a
 * notice and a button.
 */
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
        this.questionerAvatar = view.findViewById(R.id.item_questioner_avatar);
        this.likeIcon = view.findViewById(R.id.item_zan);
        this.questionerName = view.findViewById(R.id.item_questioner);
        this.questionTimeText = view.findViewById(R.id.item_question_time);
        // This field keeps its id's name; the like icon beside it reads item_zan.
        this.item_zan_count = view.findViewById(R.id.item_zan_count);
        // From here the row reuses ids such as item_question, imageOne to imageThree, imageMore,
        // itemRely and mbubble that the ActionViewHolder layout also defines.
        this.questionText = view.findViewById(R.id.item_question);
        this.imageOne = view.findViewById(R.id.imageOne);
        this.imageTwo = view.findViewById(R.id.imageTwo);
        this.imageThree = view.findViewById(R.id.imageThree);
        this.imageMoreText = view.findViewById(R.id.imageMore);
        this.replyLayout = view.findViewById(R.id.itemRely);
        this.answerAvatar = view.findViewById(R.id.answerAvatar);
        this.mbubble = view.findViewById(R.id.mbubble);
        this.timeText = view.findViewById(R.id.item_answer_time);
        // The share area reads itemShare, not the rect_share id that ActionViewHolder uses.
        this.shareLayout = view.findViewById(R.id.itemShare);
        this.shareNoticeText = view.findViewById(R.id.item_share_notice);
        this.shareButton = view.findViewById(R.id.item_share_btn);
    }
}

/*
 * Caches the child views of one list row so binding code does not search the tree again. The row
 * holds question text, up to three images with an overflow text, and an answer area with avatar
 * and BubbleView. Below them sits a bottom bar of play, support, collect and share counters.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.view.BubbleView;

public class ActionViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout doctorLayout;
    public ImageView answerAvatar;
    public ImageView imageOne;
    public ImageView imageTwo;
    public ImageView collectIcon;
    public ImageView imageThree;
    public ImageView supportIcon;
    public ConstraintLayout playLayout;
    public ConstraintLayout supportLayout;
    public ConstraintLayout shareLayout;
    public BubbleView mbubble;
    public TextView imageMoreText;
    public ConstraintLayout collectLayout;
    public TextView doctorInfoText;
    public TextView shareCountText;
    public TextView playCountText;
    public TextView supportCountText;
    public TextView collectCountText;
    public ConstraintLayout bottomLayout;
    public TextView questionText;

    public ActionViewHolder(View view) {
        super(view);
        // Each lookup returns null if the inflated layout lacks that id, so this holder fits only
        // layouts that define all of them.
        this.questionText = view.findViewById(R.id.item_question);
        this.imageOne = view.findViewById(R.id.imageOne);
        this.imageTwo = view.findViewById(R.id.imageTwo);
        this.imageThree = view.findViewById(R.id.imageThree);
        this.imageMoreText = view.findViewById(R.id.imageMore);
        // Field names differ from ids here: doctorLayout reads itemRely and doctorInfoText reads
        // item_answer_time, the same ids MessageViewHolder stores as replyLayout and timeText.
        this.doctorLayout = view.findViewById(R.id.itemRely);
        this.answerAvatar = view.findViewById(R.id.answerAvatar);
        this.mbubble = view.findViewById(R.id.mbubble);
        this.doctorInfoText = view.findViewById(R.id.item_answer_time);
        this.playCountText = view.findViewById(R.id.tv_play_times);
        // The support fields read the ids containing zan; the share section has a count and a
        // layout but no icon field.
        this.supportCountText = view.findViewById(R.id.tv_zan_times);
        this.supportIcon = view.findViewById(R.id.img_zan_times);
        this.collectCountText = view.findViewById(R.id.tv_collect_times);
        this.collectIcon = view.findViewById(R.id.img_collect_times);
        this.shareCountText = view.findViewById(R.id.tv_share_times);
        this.playLayout = view.findViewById(R.id.rect_play);
        this.supportLayout = view.findViewById(R.id.rect_zan);
        this.collectLayout = view.findViewById(R.id.rect_collect);
        this.shareLayout = view.findViewById(R.id.rect_share);
        this.bottomLayout = view.findViewById(R.id.bottomLay);
    }
}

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
    public ImageView imageFour;
    public ImageView iconOne;
    public ImageView iconTwo;
    public ImageView iconSix;
    public ImageView iconThree;
    public ImageView iconFive;
    public ConstraintLayout layoutTwo;
    public ConstraintLayout layoutThree;
    public ConstraintLayout layoutFive;
    public BubbleView mbubble;
    public TextView labelOne;
    public ConstraintLayout layoutFour;
    public TextView textOne;
    public TextView textFive;
    public TextView textTwo;
    public TextView textThree;
    public TextView textFour;
    public ConstraintLayout layoutOne;
    public TextView titleText;

    public ActionViewHolder(View view) {
        super(view);
        this.titleText = (TextView) view.findViewById(R.id.item_question);
        this.iconOne = (ImageView) view.findViewById(R.id.imageOne);
        this.iconTwo = (ImageView) view.findViewById(R.id.imageTwo);
        this.iconThree = (ImageView) view.findViewById(R.id.imageThree);
        this.labelOne = (TextView) view.findViewById(R.id.imageMore);
        this.doctorLayout = (ConstraintLayout) view.findViewById(R.id.itemRely);
        this.imageFour = (ImageView) view.findViewById(R.id.answerAvatar);
        this.mbubble = (BubbleView) view.findViewById(R.id.mbubble);
        this.textOne = (TextView) view.findViewById(R.id.item_answer_time);
        this.textTwo = (TextView) view.findViewById(R.id.tv_play_times);
        ImageView pictureIcon = (ImageView) view.findViewById(R.id.img_play_times);
        this.textThree = (TextView) view.findViewById(R.id.tv_zan_times);
        this.iconFive = (ImageView) view.findViewById(R.id.img_zan_times);
        this.textFour = (TextView) view.findViewById(R.id.tv_collect_times);
        this.iconSix = (ImageView) view.findViewById(R.id.img_collect_times);
        this.textFive = (TextView) view.findViewById(R.id.tv_share_times);
        ImageView contactIcon = (ImageView) view.findViewById(R.id.img_share_times);
        this.layoutTwo = (ConstraintLayout) view.findViewById(R.id.rect_play);
        this.layoutThree = (ConstraintLayout) view.findViewById(R.id.rect_zan);
        this.layoutFour = (ConstraintLayout) view.findViewById(R.id.rect_collect);
        this.layoutFive = (ConstraintLayout) view.findViewById(R.id.rect_share);
        this.layoutOne = (ConstraintLayout) view.findViewById(R.id.bottomLay);
    }
}

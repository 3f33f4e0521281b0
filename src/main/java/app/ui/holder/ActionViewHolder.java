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
        this.questionText = (TextView) view.findViewById(R.id.item_question);
        this.imageOne = (ImageView) view.findViewById(R.id.imageOne);
        this.imageTwo = (ImageView) view.findViewById(R.id.imageTwo);
        this.imageThree = (ImageView) view.findViewById(R.id.imageThree);
        this.imageMoreText = (TextView) view.findViewById(R.id.imageMore);
        this.doctorLayout = (ConstraintLayout) view.findViewById(R.id.itemRely);
        this.answerAvatar = (ImageView) view.findViewById(R.id.answerAvatar);
        this.mbubble = (BubbleView) view.findViewById(R.id.mbubble);
        this.doctorInfoText = (TextView) view.findViewById(R.id.item_answer_time);
        this.playCountText = (TextView) view.findViewById(R.id.tv_play_times);
        ImageView pictureIcon = (ImageView) view.findViewById(R.id.img_play_times);
        this.supportCountText = (TextView) view.findViewById(R.id.tv_zan_times);
        this.supportIcon = (ImageView) view.findViewById(R.id.img_zan_times);
        this.collectCountText = (TextView) view.findViewById(R.id.tv_collect_times);
        this.collectIcon = (ImageView) view.findViewById(R.id.img_collect_times);
        this.shareCountText = (TextView) view.findViewById(R.id.tv_share_times);
        ImageView contactIcon = (ImageView) view.findViewById(R.id.img_share_times);
        this.playLayout = (ConstraintLayout) view.findViewById(R.id.rect_play);
        this.supportLayout = (ConstraintLayout) view.findViewById(R.id.rect_zan);
        this.collectLayout = (ConstraintLayout) view.findViewById(R.id.rect_collect);
        this.shareLayout = (ConstraintLayout) view.findViewById(R.id.rect_share);
        this.bottomLayout = (ConstraintLayout) view.findViewById(R.id.bottomLay);
    }
}

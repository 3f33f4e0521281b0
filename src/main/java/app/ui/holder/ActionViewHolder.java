package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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
        this.titleText = (TextView) view.findViewById(2131362927);
        this.iconOne = (ImageView) view.findViewById(2131362631);
        this.iconTwo = (ImageView) view.findViewById(2131362633);
        this.iconThree = (ImageView) view.findViewById(2131362632);
        this.labelOne = (TextView) view.findViewById(2131362630);
        this.doctorLayout = (ConstraintLayout) view.findViewById(2131362772);
        this.imageFour = (ImageView) view.findViewById(2131361970);
        this.mbubble = (BubbleView) view.findViewById(2131363139);
        this.textOne = (TextView) view.findViewById(2131362807);
        this.textTwo = (TextView) view.findViewById(2131363810);
        ImageView pictureIcon = (ImageView) view.findViewById(2131362660);
        this.textThree = (TextView) view.findViewById(2131363829);
        this.iconFive = (ImageView) view.findViewById(2131362663);
        this.textFour = (TextView) view.findViewById(2131363781);
        this.iconSix = (ImageView) view.findViewById(2131362656);
        this.textFive = (TextView) view.findViewById(2131363822);
        ImageView contactIcon = (ImageView) view.findViewById(2131362662);
        this.layoutTwo = (ConstraintLayout) view.findViewById(2131363408);
        this.layoutThree = (ConstraintLayout) view.findViewById(2131363410);
        this.layoutFour = (ConstraintLayout) view.findViewById(2131363407);
        this.layoutFive = (ConstraintLayout) view.findViewById(2131363409);
        this.layoutOne = (ConstraintLayout) view.findViewById(2131362034);
    }
}

package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.view.BubbleView;

public class ActionViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout cslBottom;
    public ImageView imageTrigger;
    public ImageView ivGallery;
    public ImageView ivCamera;
    public ImageView ivFile;
    public ImageView ivPicture;
    public ImageView ivPostCard;
    public ConstraintLayout layoutContact;
    public ConstraintLayout layoutGallery;
    public ConstraintLayout layoutPicture;
    public BubbleView mBubbleView;
    public TextView tvGalleryTitle;
    public ConstraintLayout layoutCamera;
    public TextView tvCameraTitle;
    public TextView tvContactTitle;
    public TextView tvPictureTitle;
    public TextView tvPostCardTitle;
    public TextView tvFileTitle;
    public ConstraintLayout layoutPostCard;
    public TextView titleText;

    public ActionViewHolder(View view) {
        super(view);
        this.titleText = (TextView) view.findViewById(2131362927);
        this.ivGallery = (ImageView) view.findViewById(2131362631);
        this.ivCamera = (ImageView) view.findViewById(2131362633);
        this.ivPicture = (ImageView) view.findViewById(2131362632);
        this.tvGalleryTitle = (TextView) view.findViewById(2131362630);
        this.cslBottom = (ConstraintLayout) view.findViewById(2131362772);
        this.imageTrigger = (ImageView) view.findViewById(2131361970);
        this.mBubbleView = (BubbleView) view.findViewById(2131363139);
        this.tvCameraTitle = (TextView) view.findViewById(2131362807);
        this.tvPictureTitle = (TextView) view.findViewById(2131363810);
        ImageView pictureIcon = (ImageView) view.findViewById(2131362660);
        this.tvPostCardTitle = (TextView) view.findViewById(2131363829);
        this.ivPostCard = (ImageView) view.findViewById(2131362663);
        this.tvFileTitle = (TextView) view.findViewById(2131363781);
        this.ivFile = (ImageView) view.findViewById(2131362656);
        this.tvContactTitle = (TextView) view.findViewById(2131363822);
        ImageView contactIcon = (ImageView) view.findViewById(2131362662);
        this.layoutContact = (ConstraintLayout) view.findViewById(2131363408);
        this.layoutGallery = (ConstraintLayout) view.findViewById(2131363410);
        this.layoutCamera = (ConstraintLayout) view.findViewById(2131363407);
        this.layoutPicture = (ConstraintLayout) view.findViewById(2131363409);
        this.layoutPostCard = (ConstraintLayout) view.findViewById(2131362034);
    }
}

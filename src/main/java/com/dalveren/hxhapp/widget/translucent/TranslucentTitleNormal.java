/*
 * Standard page title bar with a back button, a title, two right-hand texts and a right image. It
 * inflates its layout into itself and keeps the children as public fields. Setters toggle
 * visibility, text and images, and setClickListeners forwards each tap to one PageLifecycle method
 * per view. setTransAlpha fades a white background in as a page scrolls.
 */
package com.dalveren.hxhapp.widget.translucent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.hxhapp.interf.PageLifecycle;

import com.dalveren.hxhapp.R;

public class TranslucentTitleNormal extends LinearLayout {

    public View statusBarView;
    public ImageView leftView, rightImage;
    public TextView titleView, rightText1, rightText2;
    public LinearLayout rootLayout, rightLayout;

    public TranslucentTitleNormal(Context context) {
        super(context);
    }

    public TranslucentTitleNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The other constructors skip initView and leave every view field null. The methods here
        // do not check for null.
        initView();
    }

    public TranslucentTitleNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDotNewMessageVisiable(int visiable) {

    }

    public final void initView() {
        setOrientation(HORIZONTAL);
        final View inflate = inflate(getContext(), R.layout.layout_translucent_title_normal, this);
        statusBarView = inflate.findViewById(R.id.view_translucent_title_status_bar);
        rootLayout = inflate.findViewById(R.id.ll_translucent_title_root);
        titleView = inflate.findViewById(R.id.tv_translucent_title_normal_title);
        rightLayout = inflate.findViewById(R.id.ll_translucent_title_normal_right_layout);
        rightText1 = inflate.findViewById(R.id.tv_translucent_title_normal_right_text1);
        rightText2 = inflate.findViewById(R.id.tv_translucent_title_normal_right_text2);
        rightImage = inflate.findViewById(R.id.iv_translucent_title_right_image);
        leftView = inflate.findViewById(R.id.iv_translucent_title_back);
    }

    public void hideLeftView() {
        leftView.setVisibility(GONE);
    }

    /**
     * Hides both the container and each child. A later setRightImg makes only the container and
     * the image visible again, so the texts stay hidden.
     */
    public void hideRightViews() {
        rightLayout.setVisibility(GONE);
        rightText1.setVisibility(GONE);
        rightText2.setVisibility(GONE);
        rightImage.setVisibility(GONE);
    }

    /**
     * Each view maps to its own PageLifecycle callback. A null listener leaves earlier listeners
     * unchanged.
     */
    public void setClickListeners(boolean hasDotNewMessage, PageLifecycle listeners) {
        if (listeners != null) {
            rightText1.setOnClickListener(v -> listeners.onRightText1Click());
            rightText2.setOnClickListener(v -> listeners.onRightText2Click());
            leftView.setOnClickListener(v -> listeners.onLeftClick());
            rightImage.setOnClickListener(v -> listeners.onRightImageClick());
        }
    }

    public void resetBackground() {
        this.setBackgroundState(true, false);
    }

    /**
     * alpha is how far the page has scrolled, 0 to 100: the bar's white background fades in with it.
     */
    public void setTransAlpha(int alpha) {
        // Integer math maps the range to an 8-bit alpha. For example, 50 gives 50*255/100 = 127
        // and 100 gives 255.
        rootLayout.setBackgroundColor(android.graphics.Color.argb(alpha * 255 / 100, 255, 255, 255));
    }

    /**
     * false leaves the background as it is. Only true clears it, which removes any colour set by
     * setTransAlpha.
     */
    public void setBackgroundState(boolean isTransparent, boolean show) {
        if (isTransparent) {
            rootLayout.setBackground(null);
        }
    }

    public void showLeftView() {
        leftView.setVisibility(VISIBLE);
    }

    /**
     * The container is made visible as well, because hideRightViews may have hidden it.
     */
    public void setRightImg(int resId) {
        rightLayout.setVisibility(VISIBLE);
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(resId);
    }

    /**
     * Resizes the spacer above the bar to the given height in pixels by writing back its existing
     * layout params.
     */
    public void setStatusBarHeight(int height) {
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = height;
        statusBarView.setLayoutParams(layoutParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}

/*
 * Home-page title bar that inflates its own layout and exposes the inflated child views as public
 * fields. The setters then adjust icons, hint, status-bar spacing and background. A page's scroll
 * position is fed into updateBackgroundByScroll, which remembers the previous position so it can
 * swap the search box style only when 100 px is crossed. Click handling is routed to a single
 * Refreshable by action key.
 */
package com.dalveren.hxhapp.widget.translucent;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.hxhapp.interf.Refreshable;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ForbidClickListener;

public class TranslucentTitleHome1 extends LinearLayout {


    public View statusBarView;
    public LinearLayout rootLayout;
    public ImageView leftView;
    public ImageView msgView, adView, scanView;
    public TextView searchEdit;
    /**
     * Last scrollY passed to updateBackgroundByScroll. It starts at 0, which counts as above the
     * top of the page.
     */
    public int scrollHeight = 0;

    public TranslucentTitleHome1(Context context) {
        super(context);
    }

    public TranslucentTitleHome1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout and fills the view fields. The methods below
        // that do not null-check their views need a view built this way.
        initView();
    }

    public TranslucentTitleHome1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDotNewMessageVisiable(int visiable) {

    }

    /**
     * Example starting from scrollHeight 0: a call with 150 takes the second branch and applies
     * the darker search background. A later call with 80, while scrollHeight is 150, restores the
     * default background. Calls that stay on one side of 100 change nothing.
     */
    public void updateBackgroundByScroll(int scrollY){
        // 滚动距离越过 100 时切换搜索框背景
        if(scrollY<=100&&scrollHeight>100){
            searchEdit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_search_edit));
            searchEdit.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translucent_text_color_dark));
        }else if(scrollY>=100&&scrollHeight<100){
            searchEdit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_search_edit_black15));
            searchEdit.setHintTextColor(ContextCompat.getColor(getContext(), R.color.translucent_text_color_dark));
        }
        // Stored after the comparison so the next call compares against this position. Without it,
        // every call would see the initial 0.
        scrollHeight = scrollY;
    }

    public final void initView() {
        setOrientation(HORIZONTAL);
        // inflate with this as the parent attaches the layout to this bar. The returned view is
        // therefore this bar, and the findViewById calls search its new children.
        final View inflate = inflate(getContext(), R.layout.layout_translucent_title_home1, this);
        rootLayout = inflate.findViewById(R.id.ll_translucent_title_root);
        statusBarView = inflate.findViewById(R.id.view_translucent_title_status_bar);
        searchEdit = inflate.findViewById(R.id.etv_translucent_title_home_search);
        leftView = inflate.findViewById(R.id.iv_translucent_title_back);
        msgView = inflate.findViewById(R.id.iv_translucent_title_home_news);
        adView = inflate.findViewById(R.id.iv_translucent_title_home_ad);
        scanView = inflate.findViewById(R.id.iv_translucent_title_right_image);
    }


    /**
     * A null listener leaves any earlier click listeners in place. The search box sends a null
     * action, and the other views send their own string keys.
     */
    public void setClickListeners(boolean hasDotNewMessage, Refreshable listeners) {
        if (listeners != null) {
            searchEdit.setOnClickListener(v -> listeners.onAction(null));
            leftView.setOnClickListener(v -> listeners.onAction("back"));
            scanView.setOnClickListener(v -> listeners.onAction("scan"));
            adView.setOnClickListener(v -> listeners.onAction("ad"));
            msgView.setOnClickListener(v -> listeners.onAction("msg"));
        }
    }


    public void resetBackground() {
        this.setBackgroundState(true, false);
    }

    /**
     * 设置背景 为透明背景
     *
     * @param isTransparent
     */
    public void setBackgroundState(boolean isTransparent, boolean show) {
        // Passing false leaves the current background untouched.
        if (isTransparent) {
            rootLayout.setBackground(null);
        }
    }

    public void setAdView(int show, int resId){
        if (adView != null) {
            // The image is replaced only when showing the view. INVISIBLE or GONE ignores resId
            // but still applies the visibility.
            if (show == VISIBLE) {
                adView.setImageResource(resId);
            }
            adView.setVisibility(show);
        }
    }

    public void setMsgView(int show, int resId){
        if (msgView != null) {
            if (show == VISIBLE) {
                msgView.setImageResource(resId);
            }
            msgView.setVisibility(show);
        }
    }

    public void setScanView(int show, int resId){
        if (scanView != null) {
            if (show == VISIBLE) {
                scanView.setImageResource(resId);
            }
            scanView.setVisibility(show);
        }
    }

    public void setLeftViewVisiable(int visiable) {
        if (leftView != null) {
            leftView.setVisibility(visiable);
        }
    }

    public void setSearchEditHint(String hint) {
        if (searchEdit != null) {
            searchEdit.setHint(hint);
        }
    }

    public void setSearchLisener(ForbidClickListener forbidClickListener) {
    }

    /**
     * Reuses the status-bar view's existing layout params, so that view must already be inflated
     * and have params. Only the height is changed.
     */
    public void setStatusBarHeight(int height) {
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = height;
        statusBarView.setLayoutParams(layoutParams);
    }
}

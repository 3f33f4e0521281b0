/*
 * Builds and shows one PopupWindow through static shared state. A fluent PopupBuilder collects
 * size, layout, background, animation, touch and dim settings. show inflates the layout, creates
 * the window into static fields and hands the content view to a callback for binding. The returned
 * PopupHelper then places the popup as a drop-down, at the bottom, or at a gravity with offsets.
 * Because the window, the content view, the activity window and the builder are static, only the
 * latest popup is tracked, and dismissPopup restores the dim and closes it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    /**
     * Replaced with a fresh builder by every PopupHelper constructor, including the one inside
     * show, so settings never carry over to the next getBuilder call.
     */
    public static PopupBuilder builder;
    public static View contentView;
    public static PopupWindow popupWindow;
    /**
     * The host activity's window, set only when dimming was applied; dismissPopup uses it to
     * restore full alpha.
     */
    public static Window window;

    public static class PopupBuilder implements PopupWindow.OnDismissListener {
        public int animationStyle;
        public Drawable background;
        public ChildViewCallback childCallback;
        public Context context;
        public float dimAmount = 1.0f;
        public boolean dimBackground = false;
        public int height;
        public int layoutResId;
        public boolean touchable = true;
        public boolean focusable = true;
        public boolean outsideTouchable = true;
        public int width;

        /**
         * With width and height set, the popup uses them exactly. With only width set, height is
         * WRAP_CONTENT; otherwise both wrap, and a height alone is ignored. A background is
         * always set, an empty ColorDrawable by default. animationStyle defaults to 0, so
         * setAnimationStyle runs unless -1 was given.
         */
        public final void createPopup() {
            if (this.layoutResId != 0) {
                PopupHelper.contentView = LayoutInflater.from(this.context).inflate(this.layoutResId, null);
            }
            if (this.width != 0 && this.height != 0) {
                PopupHelper.popupWindow = new PopupWindow(PopupHelper.contentView, this.width, this.height);
            } else if (this.width != 0) {
                PopupHelper.popupWindow = new PopupWindow(PopupHelper.contentView, this.width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                PopupHelper.popupWindow = new PopupWindow(PopupHelper.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            PopupHelper.popupWindow.setTouchable(this.touchable);
            PopupHelper.popupWindow.setFocusable(this.focusable);
            PopupHelper.popupWindow.setOutsideTouchable(this.outsideTouchable);
            if (this.background != null) {
                PopupHelper.popupWindow.setBackgroundDrawable(this.background);
            } else {
                PopupHelper.popupWindow.setBackgroundDrawable(new ColorDrawable());
            }
            if (this.animationStyle != -1) {
                PopupHelper.popupWindow.setAnimationStyle(this.animationStyle);
            }
            // When either size was left at 0, the measured content size is written back into width
            // and height, so this builder keeps the real size afterwards.
            if (this.width == 0 || this.height == 0) {
                measureView(PopupHelper.contentView);
                this.width = PopupHelper.popupWindow.getContentView().getMeasuredWidth();
                this.height = PopupHelper.popupWindow.getContentView().getMeasuredHeight();
            }
            // The context must be an Activity, since this cast runs on every call, dimmed or not.
            Activity activity = (Activity) this.context;
            if (activity != null && this.dimBackground) {
                float f = this.dimAmount;
                // Values outside 0 to 1 fall back to 0.7, so 1.5 becomes 0.7. The default 1.0
                // leaves the screen unchanged even when dimming is on.
                if (!(f >= 0.0f && f <= 1.0f)) {
                    f = 0.7f;
                }
                PopupHelper.window = activity.getWindow();
                WindowManager.LayoutParams attributes = PopupHelper.window.getAttributes();
                attributes.alpha = f;
                PopupHelper.window.setAttributes(attributes);
            }
            PopupHelper.popupWindow.setOnDismissListener(this);
            PopupHelper.popupWindow.update();
        }

        /**
         * AT_MOST with the largest size a MeasureSpec can hold lets the view report its natural
         * width and height.
         */
        public final void measureView(View view) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1073741823, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(1073741823, Integer.MIN_VALUE));
        }

        public PopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public PopupBuilder setBackground(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        public PopupBuilder setChildCallback(ChildViewCallback childViewCallback) {
            this.childCallback = childViewCallback;
            return this;
        }

        public PopupBuilder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public PopupBuilder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        /**
         * Clears the shared content view so a new layout is inflated. With layoutResId 0 the popup
         * reuses whatever view is already in contentView.
         */
        public PopupBuilder setLayoutResId(int layoutResId) {
            PopupHelper.contentView = null;
            this.layoutResId = layoutResId;
            return this;
        }

        public PopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Must run before any placement method, which all act on the static popupWindow. The child
         * callback runs only when a layout id was given, after the window exists, so views can be
         * bound with the window at hand.
         */
        public PopupHelper show(Context context) {
            this.context = context;
            PopupHelper popupHelper = new PopupHelper();
            createPopup();
            if (this.childCallback != null && this.layoutResId != 0) {
                this.childCallback.getChildView(PopupHelper.popupWindow, PopupHelper.contentView, this.layoutResId);
            }
            return popupHelper;
        }

        /**
         * Any dismissal, including an outside touch, goes through dismissPopup so the activity
         * alpha is restored.
         */
        @Override // android.widget.PopupWindow.OnDismissListener
        public void onDismiss() {
            PopupHelper.dismissPopup();
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }
    }

    public interface ChildViewCallback {
        void getChildView(PopupWindow popupWindow, View contentView, int layoutResId);
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Also safe to call when nothing is showing: the alpha is reset whenever a window was
     * recorded, and the popup is dismissed only if it is showing.
     */
    public static void dismissPopup() {
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 1.0f;
            window.setAttributes(attributes);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static PopupBuilder getBuilder() {
        if (builder == null) {
            builder = new PopupBuilder();
        }
        return builder;
    }

    /**
     * A GONE anchor shows the popup at the window origin; a visible one shows it at the bottom of
     * the anchor's window.
     */
    public PopupHelper showAtBottom(View view) {
        if (view.getVisibility() == View.GONE) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            view.getLocationOnScreen(new int[2]);
            if (popupWindow != null) {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
        return this;
    }

    public PopupHelper() {
        builder = new PopupBuilder();
    }

    public PopupHelper showAsDropDown(View view) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(view);
        }
        return this;
    }

    public PopupHelper showAtLocationWithOffset(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }
}

/*
 * Turns every scroll change into an opacity percent for the title background and, when a scan
 * listener is set, into a bottom or not-bottom call. At scroll position zero, touch moves scale
 * the pull-zoom view instead of scrolling. updateTranslucent also runs whenever the title view or
 * colour is set, so the title matches the current scroll at once. The background is set on every
 * update, but lastAlpha limits listener calls to changes of the percent.
 */
package com.dalveren.hxhapp.widget.translucent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that fades a title bar in as the page scrolls: between transStartY and transEndY
 * the title's background goes from transparent to transColor, and the listener hears the opacity
 * in percent (0..100). Pulling down at the top stretches the pull-zoom view (e.g. a header image);
 * it springs back on release. A scan listener hears when the bottom is reached.
 */
public class TranslucentScrollView extends NestedScrollView {

    public interface OnTranslucentChangedListener {
        void onTranslucentChanged(int transAlpha);
    }

    public interface ScrollChangedListener {
        void onScrollToBottom();

        void onScrollNotAtBottom();
    }

    private static final float MAX_ZOOM = 1.5f;

    private View transView;
    private int transColor = Color.WHITE;
    private int transStartY = 0;
    private int transEndY = 0;
    /**
     * -1 lies outside 0..100, so the first update always reaches the listener.
     */
    private int lastAlpha = -1;
    private OnTranslucentChangedListener translucentChangedListener;
    private ScrollChangedListener scrollChangedListener;

    private View zoomView;
    /**
     * Height of the zoom view when the pull began; it is the base of the scale.
     */
    private int zoomViewHeight;
    /**
     * -1 means no pull has started; it is recorded on the first move at the top, not on the down
     * event.
     */
    private float downY = -1;
    private boolean zooming;

    public TranslucentScrollView(Context context) {
        super(context);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTranslucentChangedListener(OnTranslucentChangedListener listener) {
        this.translucentChangedListener = listener;
    }

    public void setScanScrollChangedListener(ScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /** The view whose background fades in; it starts fully transparent. */
    public void setTransView(View view) {
        this.transView = view;
        updateTranslucent(getScrollY());
    }

    public void setTransColor(int color) {
        this.transColor = color;
        updateTranslucent(getScrollY());
    }

    /** Title view, colour and the scroll range (px) over which it fades in. */
    public void setTitleBar(View view, int color, int startY, int endY) {
        this.transStartY = startY;
        this.transEndY = endY;
        this.transColor = color;
        setTransView(view);
    }

    public void setPullZoomView(View view) {
        this.zoomView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateTranslucent(t);
        if (scrollChangedListener != null) {
            View child = getChildAt(0);
            // The bottom is reached when the scroll plus the visible height reaches the child's
            // height; with a 3000 px child in an 1800 px view, that is any scroll of 1200 or more.
            if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
                scrollChangedListener.onScrollToBottom();
            } else {
                scrollChangedListener.onScrollNotAtBottom();
            }
        }
    }

    /**
     * The end of the fade always lies above transStartY, so the division in updateTranslucent is
     * never by zero.
     */
    private int fadeEnd() {
        if (transEndY > transStartY) {
            return transEndY;
        }
        // Without a range the title is opaque once the pull-zoom view (or the title itself) has
        // scrolled out.
        int end = zoomView != null ? zoomView.getHeight() : 0;
        if (transView != null) {
            end -= transView.getHeight();
        }
        // For example, a 600 px zoom view under a 150 px title, with no range set, gives an end of
        // 450.
        return Math.max(end, transStartY + 1);
    }

    private void updateTranslucent(int scrollY) {
        int end = fadeEnd();
        int percent;
        if (scrollY <= transStartY) {
            percent = 0;
        } else if (scrollY >= end) {
            percent = 100;
        } else {
            // Integer math: start 0, end 450 and scroll 225 give 50 percent, and then an alpha of
            // 50 * 255 / 100 = 127.
            percent = (scrollY - transStartY) * 100 / (end - transStartY);
        }
        if (transView != null) {
            int alpha = percent * 255 / 100;
            // Only the alpha is replaced; transColor's own alpha is ignored.
            transView.setBackgroundColor(Color.argb(alpha, Color.red(transColor),
                    Color.green(transColor), Color.blue(transColor)));
        }
        if (percent != lastAlpha) {
            lastAlpha = percent;
            if (translucentChangedListener != null) {
                translucentChangedListener.onTranslucentChanged(percent);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Pulling stretches the view only while the content is at its top.
                    if (getScrollY() == 0) {
                        if (downY < 0) {
                            downY = ev.getY();
                            zoomViewHeight = zoomView.getHeight();
                        }
                        float dy = ev.getY() - downY;
                        if (dy > 0 && zoomViewHeight > 0) {
                            zooming = true;
                            // Half the pull distance, relative to the height, is added to the
                            // scale: a 300 px pull on a 600 px view gives 1.25, and any pull of
                            // 1200 px or more is held at 1.5.
                            float scale = Math.min(MAX_ZOOM, 1f + dy / 2f / zoomViewHeight);
                            // With the pivot at the top, the top edge stays fixed and the view
                            // grows downward.
                            zoomView.setPivotY(0);
                            zoomView.setScaleX(scale);
                            zoomView.setScaleY(scale);
                            // Consuming the move keeps NestedScrollView from scrolling with it.
                            return true;
                        } else if (zooming) {
                            zooming = false;
                            // Pushing back above the starting point ends the pull with an instant
                            // reset.
                            zoomView.setScaleX(1f);
                            zoomView.setScaleY(1f);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (zooming) {
                        zooming = false;
                        // On release the view springs back over 200 ms, and the event is consumed.
                        zoomView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}

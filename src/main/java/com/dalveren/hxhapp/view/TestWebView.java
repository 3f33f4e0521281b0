package com.dalveren.hxhapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling and the height of its content (in pixels, as laid out),
 * so a page can tell when the reader has reached the bottom.
 */
public class TestWebView extends WebView {

    public interface ScrollListener {
        void onCustomScrollChanged(int l, int t, int oldl, int oldt);

        void onContentHeightChanged(int contentHeight);
    }

    private ScrollListener scrollListener;
    private int lastContentHeight = -1;

    public TestWebView(Context context) {
        super(context);
    }

    public TestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCustomScroolChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onCustomScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getContentHeight() is in CSS pixels; the scroll range is the laid-out height.
        int height = computeVerticalScrollRange();
        if (height != lastContentHeight) {
            lastContentHeight = height;
            if (scrollListener != null) {
                scrollListener.onContentHeightChanged(height);
            }
        }
    }
}

/*
 * Shows the pages of a BaseBannerAdapter in a ViewPager that fills this frame and, once
 * startAutoPlay is called, turns to the next page every three seconds. The nextPage runnable moves
 * the pager and posts itself again while autoPlay is set. Detaching from the window removes it,
 * and attaching posts it again. The click listener is kept here and passed on to the adapter,
 * whichever of setBannerAdapter or setOnBannerItemClickListener is called first.
 */
package com.dalveren.hxhapp.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * An image banner: a pager over the pages of a {@link BaseBannerAdapter}. startAutoPlay turns
 * to the next page every few seconds, from the last back to the first, while the banner is
 * attached to a window.
 */
public class Banner extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }

    private static final long AUTO_PLAY_DELAY = 3000;

    private final ViewPager pager;
    private BaseBannerAdapter<?> adapter;
    private OnBannerItemClickListener itemClickListener;
    private boolean autoPlay;

    /**
     * The page index wraps by modulo, so with 3 pages it goes 0, 1, 2, then back to 0. With one
     * page or none the pager is left alone, but the loop keeps reposting.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (autoPlay) {
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The stored listener reaches the new adapter before the pager gets it, so pages the pager
     * builds already see it.
     */
    public void setBannerAdapter(BaseBannerAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnBannerItemClickListener(itemClickListener);
        }
        pager.setAdapter(adapter);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
        if (adapter != null) {
            adapter.setOnBannerItemClickListener(listener);
        }
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing first keeps a second call from queuing a second runnable, which would turn
        // pages twice as often.
        removeCallbacks(nextPage);
        postDelayed(nextPage, AUTO_PLAY_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}

/*
 * Builds each banner page on demand for the ViewPager: a frame holding a centre-cropped image and
 * a white single-line title pinned to its bottom, filled through loadBannerImage and
 * hideBannerTitle. The items are copied into this adapter's own list at construction, so later
 * changes to the caller's list don't change the pages. Each page view is itself the key object the
 * pager gets back, which isViewFromObject and destroyItem rely on.
 */
package com.dalveren.hxhapp.widget.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a {@link Banner}: each page is an image with a title line along its bottom.
 * Subclasses load the image of an item and may hide or fill the title line.
 */
public abstract class BaseBannerAdapter<T> extends PagerAdapter {

    private final List<T> datas = new ArrayList<>();
    private Banner.OnBannerItemClickListener itemClickListener;

    public BaseBannerAdapter(List<T> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    /** Loads the picture of bannerModel into imageView. */
    public abstract void loadBannerImage(ImageView imageView, T bannerModel);

    /** The title line starts empty; override to hide it or to give it a text. */
    public void hideBannerTitle(TextView tv, T bannerModel) {
    }

    /**
     * Package-private so that only Banner sets it; a null listener makes page clicks do nothing.
     */
    void setOnBannerItemClickListener(Banner.OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(container.getContext());
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        // Eight density-independent pixels turned into pixels, e.g. 16 px at density 2.0, with
        // half that above and below the text.
        int pad = (int) (8 * container.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        T item = datas.get(position);
        loadBannerImage(imageView, item);
        hideBannerTitle(title, item);
        // Captures the position given at creation and reads the listener only at click time, so a
        // listener set after the page was built still gets the click.
        page.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onBannerItemClick(position);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the container.addView in instantiateItem; object is the page returned there.
        container.removeView((View) object);
    }
}

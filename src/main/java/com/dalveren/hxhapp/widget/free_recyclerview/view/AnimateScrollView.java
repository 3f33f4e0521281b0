/*
 * Horizontal scroll view used inside each row and the header of FreeRecyclerView; every change of
 * its horizontal position is reported to that recycler, which moves all other rows to the same
 * offset. The recycler is taken from this view's tag on first use, so the tag must hold it before
 * the first scroll.
 */
package com.dalveren.hxhapp.widget.free_recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 项目名称 自由recyclerview中的用于监听滚动偏移量变化的x轴ScrollView
 * 类描述: 用于监听滚动偏移量变化的x轴ScrollView
 */
public class AnimateScrollView extends HorizontalScrollView {
    public FreeRecyclerView   recyclerView; //外层RecyclerView

    public AnimateScrollView(Context context) {
        super(context);

        setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    private FreeRecyclerView getMyRecyclerView() {
        if (recyclerView == null) {
            recyclerView = (FreeRecyclerView)this.getTag();
        }
        return recyclerView;
    }

    public AnimateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    /**
     * 监听滚动并且同步滚动偏移量
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // syncScrollOffset returns early when l equals the stored offset, which ends the echo when
        // it scrolls this view back.
        getMyRecyclerView().syncScrollOffset(l);
    }

}

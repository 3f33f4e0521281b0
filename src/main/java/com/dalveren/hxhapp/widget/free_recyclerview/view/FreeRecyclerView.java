/*
 * Vertical RecyclerView whose rows each hold a horizontal AnimateScrollView with id hsv, keeping
 * all of them and a header view drawn on top at one shared offset, scrollOffsetX. A row's
 * horizontal scroll calls syncScrollOffset, which stores the offset and scrolls every visible row
 * and the header to it. A vertical scroll calls scrollChildrenTo so rows coming into view take the
 * stored offset, then replaces the header with the adapter's header view for the first visible
 * position. Each pass over rows first refreshes the visible range with updateVisibleRange.
 */
package com.dalveren.hxhapp.widget.free_recyclerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.header.HeaderFooterAdapter;
import com.dalveren.hxhapp.R;

/**
 * 项目名称 自由滚动的上下滚动的RecyclerView
 * 类描述: 只处理滚动相关的操作
 */
public class FreeRecyclerView extends RecyclerView {
    /**
     * Drawn over the list in dispatchDraw and replaced on vertical scrolls; syncScrollOffset looks
     * up its hsv child, so it must be set before the first horizontal sync.
     */
    public View                headerView;
    /**
     * Adapter positions from the last updateVisibleRange, or NO_POSITION (-1) when nothing is
     * visible.
     */
    public int                 firstVisiblePosition = 0;
    public int                 lastVisiblePosition  = 0;
    /**
     * Offset last passed to syncScrollOffset, starting at 0.
     */
    public int                 scrollOffsetX  = 0;  //整体滚动偏移量
    public HeaderFooterAdapter adapter;

    public FreeRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public FreeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public final void initScrollListener() {
        //监听recyclerview的滚动状态，做滚动布局的同步
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Rows bound during a vertical scroll would otherwise show their own scroll
                // position, so the stored offset is reapplied to every visible row first.
                super.onScrolled(recyclerView, dx, dy);
                //回到这一次的位置
                scrollChildrenTo(getOffsetX(FreeRecyclerView.this));
                // No row on screen (NO_POSITION): there is no header to take for position -1.
                if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }

                //滚动的时候修改顶部的view相关的数据
                FreeRecyclerView.setHeaderView(FreeRecyclerView.this, FreeRecyclerView.obtainItemViewFor(FreeRecyclerView.this, FreeRecyclerView.getFirstVisiblePosition(FreeRecyclerView.this), FreeRecyclerView.getHeaderView(FreeRecyclerView.this)));
            }
        });
     }

    public final AnimateScrollView findChildScrollView(View child) {
        return child.findViewById(R.id.hsv);
    }

    /**
     * 更新现在可视化范围,计算从哪个位置开始,到哪个位置结束
     */
    public final void updateVisibleRange() {
        // Only a LinearLayoutManager updates the range; other managers leave the previous
        // positions in place.
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            //获取屏幕可视化View
            firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * 获取指定位置的ScrollView,该scrollView封装了虚拟的item布局
     */
    public final AnimateScrollView getChildScrollView(int position) {
        // Each row's item view must contain a view with id hsv. A position with no bound holder
        // (NO_POSITION, nothing on screen) gives null, which the scroll calls skip.
        ViewHolder holder = this.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        return findChildScrollView(holder.itemView);
    }

    /**
     * 获取指定位置的具体的视图
     * @param position 指定的位置
     * @param convertView 需要替换的具体的视图
     */
    public final View obtainItemView(int position, View convertView) {
        //1.获取指定位置的view
        View target = adapter.getHeaderView(position);
        // With no header view for this position, the current header is kept.
        if (target == null) {
            target = convertView;
        }
        //直接往上传递滚动相关的事件,不会自己在对应的holder中自行滚动
        target.setFocusable(false);

        return target;
    }

    //设置偏移量
    public final void scrollChildrenTo(int x) {
        //1.基于现在的实际需求,修改当前的可视范围
        updateVisibleRange();
        //2. 1.遍历现有的所有的手机屏幕上的view，
        for (int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
            // Positions without a bound holder give null and are skipped by scrollChild.
            scrollChild(getChildScrollView(index), x);
        }
    }

    /**
     * 同步偏移量到holder中去
     * @param offset 设置的偏移量
     */
    public void syncScrollOffset(int offset) {
        // The rows moved below report this same offset back; there is nothing more to sync.
        if (offset == scrollOffsetX) {
            return;
        }
        //赋值最新的偏移量
        scrollOffsetX = offset;
        //2.更新一次当前的可见范围
        updateVisibleRange();
        //在当前的状态下，进行各个item中的scrollView的滚动偏移量的更新
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            // Same loop as scrollChildrenTo, but with the new offset after it has been stored.
            AnimateScrollView child = getChildScrollView(position);
            scrollChild(child, offset);
        }
        //头部视图的相关的内容也需要进行移动
        AnimateScrollView headerScrollView = findChildScrollView(headerView);
        scrollChild(headerScrollView, scrollOffsetX);
        // Redraws so dispatchDraw paints the header at its new offset.
        invalidate();

    }

    /**
     * 平滑滚动
     */
    public final void smoothScrollChild(AnimateScrollView child, int x) {
        // A null child comes from positions with no bound holder.
        if (child == null) {
            return;
        }
        child.smoothScrollTo(x, 0);
    }
    /**
     * 不平滑滚动
     */
    public final void scrollChild(AnimateScrollView child, int x) {
        if (child == null) {
            return;
        }
        child.scrollTo(x, 0);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView == null) {
            return;
        }
        // The header is drawn after the rows so it covers the top of the list; save and restore
        // keep any canvas changes it makes from leaking out.
        int save = canvas.save();
        //显示headerView,其实就是在RecyclerView上方
        headerView.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * These static helpers wrap fields and methods for the anonymous scroll listener.
     */
    public static View getHeaderView(FreeRecyclerView freeRecyclerView) {
        return freeRecyclerView.headerView;
    }

    public static View setHeaderView(FreeRecyclerView freeRecyclerView, View headerView) {
        freeRecyclerView.headerView = headerView;
        return headerView;
    }

    public static int getFirstVisiblePosition(FreeRecyclerView freeRecyclerView) {
        return freeRecyclerView.firstVisiblePosition;
    }

    public static View obtainItemViewFor(FreeRecyclerView freeRecyclerView,int firstVisiblePosition, View headerView) {
        return freeRecyclerView.obtainItemView(firstVisiblePosition, headerView);
    }

    public static int getOffsetX(FreeRecyclerView recyclerView) {
        return recyclerView.scrollOffsetX;
    }
    public static void applyScrollOffset(FreeRecyclerView recyclerView, int offset) {
        recyclerView.scrollChildrenTo(offset);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {

        // Any adapter other than a HeaderFooterAdapter fails this cast with ClassCastException
        // before it is installed.
        this.adapter = (HeaderFooterAdapter) adapter;
        super.setAdapter(adapter);
    }
}

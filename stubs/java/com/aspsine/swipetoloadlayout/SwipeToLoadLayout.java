// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, not served): a ViewGroup that hosts
// a refresh header (id swipe_refresh_header), the scrolling target (swipe_target) and a load-more
// footer (swipe_load_more_footer). Pulling the target down past the header's height refreshes,
// pulling it up past the footer's height loads more; it tells the header/footer (SwipeTrigger) and
// calls OnRefreshListener / OnLoadMoreListener.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dalveren.hxhapp.R;

/**
 * Lays out in one fixed way, with the header above and the footer below the moving target, while
 * the library offers several swipe styles chosen by XML attribute or setSwipeStyle.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Fixed at one half here, while the library's drag ratio defaults to the same value but can be
     * changed with setDragRatio.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    /** How far the target is moved: positive shows the header, negative the footer. */
    private int mOffset;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only ViewGroup, so this stub reads none of the library's own XML attributes,
     * such as the enabled flags, swipe style or scroll durations, which the real constructor takes
     * from them.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findViewById(R.id.swipe_refresh_header);
        mTargetView = findViewById(R.id.swipe_target);
        mFooterView = findViewById(R.id.swipe_load_more_footer);
        if (mTargetView == null) {
            // Children without the usual ids: header, target, footer in that order, or the target alone
            int n = getChildCount();
            if (n == 1) {
                mTargetView = getChildAt(0);
            } else if (n >= 3) {
                mHeaderView = getChildAt(0);
                mTargetView = getChildAt(1);
                mFooterView = getChildAt(2);
            } else if (n == 2) {
                mHeaderView = getChildAt(0);
                mTargetView = getChildAt(1);
            }
        }
        if (mHeaderView != null) mHeaderView.bringToFront();
        if (mFooterView != null) mFooterView.bringToFront();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTargetView != null) {
            mTargetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (mHeaderView != null) mHeaderView.measure(childWidth, childHeight);
        if (mFooterView != null) mFooterView.measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTargetView != null) {
            mTargetView.layout(left, top + mOffset, left + mTargetView.getMeasuredWidth(),
                    top + mOffset + mTargetView.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int hh = mHeaderView.getMeasuredHeight();
            int visible = Math.max(mOffset, 0);
            mHeaderView.layout(left, top + visible - hh, left + mHeaderView.getMeasuredWidth(), top + visible);
        }
        if (mFooterView != null) {
            int fh = mFooterView.getMeasuredHeight();
            int visible = Math.max(-mOffset, 0);
            mFooterView.layout(left, top + height - visible, left + mFooterView.getMeasuredWidth(),
                    top + height - visible + fh);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        if (refreshing) {
            if (mOffset == 0) triggerPrepare(mHeaderView);
            startRefresh(true);
        } else {
            mRefreshing = false;
            finish(mHeaderView);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore) {
            return;
        }
        if (loadingMore) {
            if (mOffset == 0) triggerPrepare(mFooterView);
            startLoadMore(true);
        } else {
            mLoadingMore = false;
            finish(mFooterView);
        }
    }

    private void startRefresh(boolean automatic) {
        mRefreshing = true;
        moveTo(mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0, mHeaderView, automatic);
        if (mHeaderView instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        if (mRefreshListener != null) mRefreshListener.onRefresh();
    }

    private void startLoadMore(boolean automatic) {
        mLoadingMore = true;
        moveTo(mFooterView != null ? -mFooterView.getMeasuredHeight() : 0, mFooterView, automatic);
        if (mFooterView instanceof SwipeLoadMoreTrigger) ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore();
    }

    private void finish(View trigger) {
        if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onComplete();
        moveTo(0, trigger, true);
        if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onReset();
    }

    private void triggerPrepare(View trigger) {
        if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onPrepare();
    }

    /**
     * Jumps straight to the offset and asks for a new layout, so a trigger gets a single onMove;
     * the library instead scrolls there with an animation and calls onMove at each step.
     */
    private void moveTo(int offset, View trigger, boolean automatic) {
        mOffset = offset;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onMove(offset, !mRefreshing && !mLoadingMore && offset == 0, automatic);
        }
        requestLayout();
    }

    private boolean canChildScrollUp() {
        return mTargetView != null && mTargetView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return mTargetView != null && mTargetView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mRefreshEnabled && !canChildScrollUp()) {
                    mDragging = true;
                    triggerPrepare(mHeaderView);
                } else if (dy < -mTouchSlop && mLoadMoreEnabled && !canChildScrollDown()) {
                    mDragging = true;
                    triggerPrepare(mFooterView);
                }
                mLastY = ev.getY();
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                int next = mOffset + (int) ((y - mLastY) * DRAG_RATE);
                mLastY = y;
                if (mDownY < y) {
                    next = Math.max(next, 0);
                    moveTo(next, mHeaderView, false);
                } else {
                    next = Math.min(next, 0);
                    moveTo(next, mFooterView, false);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mDragging = false;
                if (mOffset > 0) {
                    if (mHeaderView instanceof SwipeTrigger) ((SwipeTrigger) mHeaderView).onRelease();
                    int needed = mHeaderView != null ? mHeaderView.getMeasuredHeight() : 1;
                    // The threshold here is always the header's measured height, while the library
                    // compares against a refresh trigger offset that defaults to that height but
                    // can be set.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= needed) {
                        startRefresh(false);
                    } else {
                        moveTo(0, mHeaderView, false);
                        if (mHeaderView instanceof SwipeTrigger) ((SwipeTrigger) mHeaderView).onReset();
                    }
                } else if (mOffset < 0) {
                    if (mFooterView instanceof SwipeTrigger) ((SwipeTrigger) mFooterView).onRelease();
                    int needed = mFooterView != null ? mFooterView.getMeasuredHeight() : 1;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && -mOffset >= needed) {
                        startLoadMore(false);
                    } else {
                        moveTo(0, mFooterView, false);
                        if (mFooterView instanceof SwipeTrigger) ((SwipeTrigger) mFooterView).onReset();
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }
}

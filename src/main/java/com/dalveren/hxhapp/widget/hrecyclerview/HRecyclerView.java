/*
 * Builds a table: a header row with a fixed title cell followed by a strip of equal-width column
 * names, and below it a vertical RecyclerView. The adapter supplies the row views that scroll
 * horizontally. Mostly horizontal drags are intercepted, and the header strip and every view from
 * the adapter's getScrolledViews are scrolled to one clamped offset. On release the offset is kept
 * in fixX and passed to the adapter. setHeaderListData must run before setAdapter, because
 * setAdapter builds the layout from the header arrays.
 */
package com.dalveren.hxhapp.widget.hrecyclerview;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter2.BaseListAdapter;
import app.util.LogUtil;
import app.util.CommonUtils;
import com.luck.picture.lib.utils.DensityUtil;
import com.dalveren.hxhapp.R;

import java.util.ArrayList;

/**
 * 项目名称 横向和数据的RecyclerView
 * 类描述: 横向和数据的RecyclerView
 */
public class HRecyclerView extends RelativeLayout {
    public Context context;
    /**
     * Touch-down point recorded in onInterceptTouchEvent; onTouchEvent measures drags from it.
     */
    public float downX = 0;
    public float downY = 0;
    /**
     * Offset during the current drag, kept between 0 and the total column width minus the visible
     * strip width.
     */
    public int moveOffsetX = 0;//滚动距离
    /**
     * Offset at the last release and the base for the next drag.
     */
    public int fixX = 0;
    public String[] headerNames = new String[0];//横向物品名称
    /**
     * Filled by setHeaderListData with itemWidth for every column.
     */
    public int[] headerWidths = null;//横向item宽度
    public RecyclerView rv_data;  //中间的View
    /**
     * Row views from the adapter that are scrolled together with the header strip.
     */
    public ArrayList<View> itemViews = new ArrayList<>();
    public LinearLayout contentLayout;//横向Scroll
    /**
     * Sum of headerWidths, computed on the first getTotalWidth call and kept after that.
     */
    public int totalWidth = 0;  //总长度
    public int itemWidth = 60;    //横向单项item宽度
    public int titleWidth = 80;   //总标题 日期 宽度
    public int[] titleWidths; //总标题 日期 宽度数组
    public String[] headerTitles; //总标题 日期
    /**
     * A drag must pass 10 px horizontally before anything scrolls.
     */
    public int minMoveDistance = 10;
    /**
     * Installed on the list only if it is a BaseListAdapter; onTouchEvent casts it to
     * BaseListAdapter on release.
     */
    public Object adapter;


    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Three columns fit across the shorter screen side after subtracting DensityUtil.dip2px(context, 25). For
        // example, with a 1080 px side and a subtracted value of 75, each column is 335 px.
        itemWidth = (CommonUtils.getMinScreenSize(context) - DensityUtil.dip2px(context, 25)) / 3;
        // Fixed title cell width: 80 dp converted to pixels.
        titleWidth = CommonUtils.dpToPx(60 + 20, context);
    }

    /**
     * Stacks the header row above the list and fills this view.
     */
    public final void buildLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(buildHeaderRow());
        linearLayout.addView(buildBodyRecycler());
        addView(linearLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建头部:日期条目和 横向条目
     */
    public final View buildHeaderRow() {

        //日期行外层 LinearLayout
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rootLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_solid_white_radius));


        // 创建固定的日期标题
        LinearLayout dayLayout = new LinearLayout(getContext());
        // Reads index 0 of the arrays set by setHeaderListData; the title cell sits outside
        // contentLayout, so it never scrolls.
        addHeaderCell(headerTitles[0], titleWidths[0], dayLayout);
        dayLayout.setGravity(Gravity.CENTER);
        rootLayout.addView(dayLayout, 0);
        // 创建一个可滚动的外层 LinearLayout 空view
        contentLayout = new LinearLayout(getContext());
        for (int i = 0; i < headerNames.length; i++) {
            addHeaderCell(headerNames[i], headerWidths[i], contentLayout);
        }
        rootLayout.addView(contentLayout);
        return rootLayout;
    }

    public final TextView addHeaderCell(String headerName, int headerWidth,  LinearLayout rootView) {
        TextView textView = new TextView(getContext());
        textView.setText(headerName);
        textView.setGravity(Gravity.CENTER);
        // Each header cell is 30 dp tall.
        rootView.addView(textView, headerWidth, DensityUtil.dip2px(context, 30));
        return textView;
    }

    /*创建可以刚性滚动的内容RecyclerView*/
    public final View buildBodyRecycler() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        rv_data = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_data.setLayoutManager(linearLayoutManager);
        // Any other adapter type leaves the list without an adapter and itemViews unchanged.
        if (adapter != null && adapter instanceof BaseListAdapter) {
            rv_data.setAdapter((BaseListAdapter) adapter);
            itemViews = ((BaseListAdapter) adapter).getScrolledViews();
        }
        relativeLayout.addView(rv_data, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return relativeLayout;
    }


    /**
     * 获取整个View的总宽度
     */
    public final int getTotalWidth() {
        // Example: 5 columns of 335 px give 1675.
        if (totalWidth == 0) {
            for (int i = 0; i < headerWidths.length; i++) {
                totalWidth += headerWidths[i];
            }
        }
        return totalWidth;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.log("eee", "onInterceptTouchEvent ACTION_DOWN");
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) Math.abs(ev.getX() - downX);
                int offsetY = (int) Math.abs(ev.getY() - downY);
                LogUtil.log("ccc", "onTouchEvent EventX = " + ev.getX() + "=== EventY = " + ev.getY());
                LogUtil.log("ccc", "onTouchEvent offsetX = " + offsetX + "=== offsetY = " + offsetY);

                // Takes the gesture only if horizontal travel is over four times vertical: dx 50
                // and dy 10 gives 50 > 40 and the table scrolls, while dy 15 gives 50 > 60 false
                // and the list keeps scrolling vertically.
                return (offsetX > 4 * offsetY);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.log("eee", "onTouchEvent ACTION_DOWN");
                // Returning true on down keeps later events coming here when no child takes the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) Math.abs(event.getX() - downX);
                LogUtil.log("eee", "offsetX =" + offsetX);
                if (offsetX > minMoveDistance) {
                    // Dragging left raises the offset: fixX 200, downX 500 and x 380 give 120 +
                    // 200 = 320.
                    moveOffsetX = (int) (downX - event.getX()) + fixX;
                    LogUtil.log("eee", "mMoveOffsetX = " + moveOffsetX + "  mFixX=" + fixX);
                    if (moveOffsetX < 0) {
                        moveOffsetX = 0;
                        LogUtil.log("eee", "滚动到头部");
                    } else {
                        // Example: total 1675 and a strip 1005 wide cap the offset at 670.
                        if (contentLayout.getWidth() + moveOffsetX > getTotalWidth()) {
                            LogUtil.log("eee", "滚动到底部");
                            moveOffsetX = getTotalWidth() - contentLayout.getWidth();
                        }
                    }
                    contentLayout.scrollTo(moveOffsetX, 0);
                    // Every row view moves to the same offset as the header strip, so the columns
                    // stay aligned.
                    if (itemViews != null) {
                        for (int i = 0; i < itemViews.size(); i++) {
                            itemViews.get(i).scrollTo(moveOffsetX, 0);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                LogUtil.log("eee", "ACTION_UP");
                // The offset becomes the base for the next drag and goes to the adapter for rows
                // bound later.
                fixX = moveOffsetX;
                ((BaseListAdapter) adapter).setScrollOffset(fixX);

                break;
        }

        // Every event is consumed, so a drag that began here keeps coming to this view.
        return true;// 一般滑动控件需要返回true，才能有效地进行事件处理，这有别于button的处理。
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
        // Builds and adds the header and list from the current header data, so that data must
        // already be set.
        buildLayout();
    }

    public void setHeaderListData(String[] headerTitles) {
        this.headerNames = headerTitles;
        // Every column gets itemWidth, and one fixed title "日期" gets titleWidth.
        headerWidths = new int[headerTitles.length];
        for (int i = 0; i < headerTitles.length; i++) {
            headerWidths[i] = itemWidth;
        }
        this.titleWidths = new int[]{titleWidth};
        this.headerTitles = new String[]{"日期"};
    }
}

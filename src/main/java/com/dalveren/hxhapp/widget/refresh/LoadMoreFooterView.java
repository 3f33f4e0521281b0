/*
 * Footer view for pull-up loading that shows a text prompt for each stage of the gesture. Each
 * swipetoloadlayout trigger callback overwrites the TextView's text, and no state is kept between
 * calls. onPrepare and onReset both clear the text, so the footer is blank before a gesture starts
 * and after it ends.
 */
package com.dalveren.hxhapp.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

/**
 * @desciption 自定义上拉加载View
 */
public class LoadMoreFooterView extends AppCompatTextView implements SwipeTrigger, SwipeLoadMoreTrigger {


    public LoadMoreFooterView(Context context) {
        super(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLoadMore() {
        setText("加载更多");
    }

    @Override
    public void onMove(int scrollY, boolean isPull, boolean leaveRefresh) {
        // When isPull is true the text is fixed whatever the distance. Otherwise it depends on how
        // far the footer has been dragged.
        if (!isPull) {
            // Pull-up distance arrives as a negative scrollY compared against the footer's own
            // height. With a 120 px footer, -150 <= -120 shows the release prompt, while -60 shows
            // the keep-pulling prompt.
            if (scrollY <= -getHeight()) {
                setText("松开加载");
            } else {
                setText("上拉加载更多");
            }
        } else {
            setText("加载数据");
        }
    }

    @Override
    public void onRelease() {
        setText("LOADING MORE");
    }

    @Override
    public void onPrepare() {
        setText("");
    }

    @Override
    public void onReset() {
        setText("");
    }

    @Override
    public void onComplete() {
        setText("COMPLETE");
    }
}

/*
 * Header view for pull-down refresh that shows a text prompt for each stage of the gesture. Each
 * swipetoloadlayout trigger callback replaces the TextView's text, and no state is kept between
 * calls. onRelease leaves the text unchanged, so the move text stays until onRefresh sets the
 * loading text.
 */
package com.dalveren.hxhapp.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

/**
 * @desciption 自定义下拉刷新View
 */
public class RefreshHeaderView extends AppCompatTextView implements SwipeRefreshTrigger, SwipeTrigger {

    public RefreshHeaderView(Context context) {
        super(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onMove(int scrollY, boolean isPull, boolean leaveRefresh) {
        // When isPull is true a fixed text is shown. Otherwise the prompt depends on the drag
        // distance.
        if (!isPull) {
            // Pull-down distance is a positive scrollY measured against the header's height. With
            // a 100 px header, 130 shows the release prompt and 40 shows the pull prompt.
            if (scrollY >= getHeight()) {
                setText("---松开获取数据---");
            } else {
                setText("---下拉刷新---");
            }
        } else {
            setText("刷新数据");
        }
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
        setText("完成");
    }

    @Override
    public void onRefresh() {
        setText("正在获取数据....");
    }
}

/*
 * Second pull-down header with the same state-to-text mapping as RefreshHeaderView but its own
 * wording. Every callback only sets or clears the TextView's text. onRelease changes nothing, so
 * the last move text stays until onRefresh or onComplete runs.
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
public class RefreshHeaderView1 extends AppCompatTextView implements SwipeRefreshTrigger, SwipeTrigger {

    public RefreshHeaderView1(Context context) {
        super(context);
    }

    public RefreshHeaderView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onMove(int scrollY, boolean isPull, boolean leaveRefresh) {
        if (!isPull) {
            // The release prompt appears once scrollY reaches the header's height. For an 80 px
            // header, 80 qualifies and 79 does not.
            if (scrollY >= getHeight()) {
                setText("---松开获取数据---");
            } else {
                setText("---获取更早的数据---");
            }
        } else {
            // Used whenever isPull is true, whatever the distance.
            setText("...Loading...");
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
        setText("加载完成");
    }

    @Override
    public void onRefresh() {
        setText("正在获取数据....");
    }
}

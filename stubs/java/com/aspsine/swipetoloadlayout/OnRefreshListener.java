// Stand-in for SwipeToLoadLayout's OnRefreshListener (com.aspsine.swipetoloadlayout, not served):
// the listener SwipeToLoadLayout calls when a pull-down refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

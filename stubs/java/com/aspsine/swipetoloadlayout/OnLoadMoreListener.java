// Stand-in for SwipeToLoadLayout's OnLoadMoreListener (com.aspsine.swipetoloadlayout, not served):
// the listener SwipeToLoadLayout calls when a pull-up load-more starts.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}

// Stand-in for SwipeToLoadLayout's SwipeRefreshTrigger (com.aspsine.swipetoloadlayout, not served):
// the refresh header's hook, called when refreshing starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}

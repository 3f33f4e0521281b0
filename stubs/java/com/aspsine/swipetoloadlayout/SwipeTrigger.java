// Stand-in for SwipeToLoadLayout's SwipeTrigger (com.aspsine.swipetoloadlayout, not served):
// the header's/footer's hooks for the stages of a swipe, called by SwipeToLoadLayout.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    /** A swipe starts from rest. */
    void onPrepare();

    /** The content moved: offset is positive for a pull down, negative for a pull up. */
    void onMove(int offset, boolean isComplete, boolean automatic);

    /** The finger was lifted. */
    void onRelease();

    /** Refreshing or loading finished. */
    void onComplete();

    /** Back at rest. */
    void onReset();
}

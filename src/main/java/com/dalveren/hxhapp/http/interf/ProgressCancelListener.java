package com.dalveren.hxhapp.http.interf;

/**
 * @ClassName ProgressCancelListener
 * @Description 取消监听
 */
public interface ProgressCancelListener {
    /**
     * Takes no arguments, so the implementer holds whatever work the cancel should stop.
     */
    void onCancelProgress();
}

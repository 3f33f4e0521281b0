/*
 * Presenter contract that exposes a single stop() call.
 */
package com.dalveren.hxhapp.ui.base;

public interface BasePresenter {
    public abstract void stop();
}

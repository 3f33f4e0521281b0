/*
 * UI setup contract: supplies a layout resource id and initializes the widgets.
 */
package com.dalveren.hxhapp.interf;

/**
 * 初始化UI
 */
public interface UIInit {
    int getLayoutID();

    void initWeight();
}

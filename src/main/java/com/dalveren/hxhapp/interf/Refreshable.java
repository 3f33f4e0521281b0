package com.dalveren.hxhapp.interf;

/**
 * Taps on TranslucentTitleHome1: action is "back", "scan", "ad", "msg", or null for the search box.
 */
public interface Refreshable {

    void onAction(String action);
}

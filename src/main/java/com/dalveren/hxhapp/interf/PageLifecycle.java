package com.dalveren.hxhapp.interf;

/**
 * Taps on the buttons of TranslucentTitleNormal. A page overrides only the buttons it shows.
 */
public interface PageLifecycle {

    default void onLeftClick() {
    }

    default void onRightImageClick() {
    }

    default void onRightText1Click() {
    }

    default void onRightText2Click() {
    }
}

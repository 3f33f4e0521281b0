/*
 * View contract typed by its presenter: receives the presenter and initializes widgets from a root
 * View.
 */
package com.dalveren.hxhapp.ui.base;

import android.view.View;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void initViews(View view);
}

/*
 * Abstract handler for clicks and long clicks on an item of type T, given its View.
 */
package com.dalveren.hxhapp.interf;

import android.view.View;

public abstract class ContentLongClickListener<T> {

    public abstract void onContentLongClick(T message, View view);

    public abstract void onContentClick(T message, View view);
}

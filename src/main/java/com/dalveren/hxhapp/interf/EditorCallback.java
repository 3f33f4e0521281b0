/*
 * Input box callbacks: submit or back out with the current text, cancel, and receive the layout
 * once it is attached.
 */
package com.dalveren.hxhapp.interf;

import android.view.ViewGroup;

/**
 * @ClassName EditorCallback
 * @Description 输入框的回调接口
 */
public interface EditorCallback {

    void onSubmit(String content);

    void onCancel();

    void onBack(String content);

    void onAttached(ViewGroup layout);
}

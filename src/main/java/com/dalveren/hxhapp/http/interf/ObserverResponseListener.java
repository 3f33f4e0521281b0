/*
 * Request callbacks: onNext receives the data, and onError receives a ResponeThrowable carrying a
 * code and message.
 */
package com.dalveren.hxhapp.http.interf;

import com.dalveren.hxhapp.http.ResponeThrowable;

/**
 * @ClassName ObserverResponseListener
 * @Description 回调数据的监听
 */
public interface ObserverResponseListener<T> {
    void onNext(T data);

    void onError(ResponeThrowable e);
}

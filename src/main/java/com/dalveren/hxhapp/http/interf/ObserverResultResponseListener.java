/*
 * Same callback pair as ObserverResponseListener, except the data type must be a BaseResult
 * subclass.
 */
package com.dalveren.hxhapp.http.interf;

import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.http.ResponeThrowable;

/**
 * @ClassName ObserverResultResponseListener
 * @Description 回调BaseResult的监听
 */
public interface ObserverResultResponseListener<T extends BaseResult> {

    void onNext(T data);

    void onError(ResponeThrowable e);
}

/*
 * Reports a share outcome as a result string plus an integer type.
 */
package com.dalveren.hxhapp.interf;

/**
 * 分享结果回调接口
 */
public interface ShareCallBack {
    void shareReault(String result, int type);
}

/*
 * Wraps one server response: code, message, status, totals and a typed data payload.
 */
package com.dalveren.hxhapp.base;

import android.text.TextUtils;

/**
 * 单次请求返回结果体
 */
public class BaseResult<T> {

    /**
     * 服务器返回的状态码
     */
    public int code;

    /**
     * 服务器返回的状态吗含义
     */
    public String msg;
    
    /**
     * 服务器返回的状态吗
     */
    public String status;
    public String totals;

    /**
     * 服务器返回的数据data
     */
    private T data;

    public T getData() {
        return data;
    }

    /**
     * Sets code, msg and data but never status, so isResponseOk stays false until status is
     * assigned.
     */
    public BaseResult(int position, int code, String msg, T data) {
    	this.code = code;
    	this.msg = msg;
        this.data = data;
    }

    /**
     * True only when status equals "200" or "1". code is not consulted, and a null status gives
     * false.
     */
    public boolean isResponseOk() {
        return TextUtils.equals(this.status, "200") || TextUtils.equals(this.status, "1");
    }

    public void setData(T data) {
        this.data = data;
    }

}

/*
 * Exception wrapping a cause together with an integer error code.
 */
package com.dalveren.hxhapp.http;

/**
 * @ClassName ResponeThrowable
 * @Description 自定义Error,把错误码和错误信息进行一个转化
 */
public class ResponeThrowable extends Exception {
    public String msg;
    public int code;

    public ResponeThrowable(Throwable throwable, int code) {
        super(throwable);
        // Null when the cause has no message.
        this.msg = throwable.getMessage();
        this.code = code;
    }
}

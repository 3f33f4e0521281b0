/*
 * Read-only pair of a result code and content text, with getters only and no setters.
 */
package com.dalveren.hxhapp.bean;

public class ScreenResultBean {

    private String resultCode;
    private String resultContent;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultContent() {
        return resultContent;
    }
}

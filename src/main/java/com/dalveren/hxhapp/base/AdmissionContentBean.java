/*
 * Holds a title and content pair behind getters; nothing in this class sets them.
 */
package com.dalveren.hxhapp.base;

/**
 * <p>用法：用于数据模型的封装。</p>
 */
public class AdmissionContentBean {

    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}

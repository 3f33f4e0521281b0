/*
 * Read-only pair of title and content text with getters only.
 */
package com.dalveren.hxhapp.bean;

public class TitleAndContentBean {
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}

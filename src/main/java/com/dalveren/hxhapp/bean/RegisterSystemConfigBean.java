/*
 * Read-only holder for a content text, a title and a list of unit id strings, with getters only
 * and no assignments inside the class.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class RegisterSystemConfigBean {

    private String content;
    private String title;
    private List<String> unitsId;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUnitsId() {
        return unitsId;
    }
}

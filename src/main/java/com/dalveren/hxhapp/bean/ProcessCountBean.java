/*
 * Holds a name with active and inactive counts as read-only strings, which callers must parse
 * before any arithmetic.
 */
package com.dalveren.hxhapp.bean;

public class ProcessCountBean {

    private String countActive;
    private String countInactive;
    private String name;

    public String getCountActive() {
        return countActive;
    }

    public String getCountInactive() {
        return countInactive;
    }

    public String getName() {
        return name;
    }
}

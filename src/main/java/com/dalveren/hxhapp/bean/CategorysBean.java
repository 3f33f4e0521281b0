package com.dalveren.hxhapp.bean;

/**
 * A category (or status tab): id and display name.
 */
public class CategorysBean {

    private String id;
    private String name;

    public CategorysBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

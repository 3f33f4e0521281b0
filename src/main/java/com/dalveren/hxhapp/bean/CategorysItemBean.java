/*
 * Holds one article-style entry with its id, title, full content, summary, logo, category name,
 * navigation id and creation time. All of these are Strings with getters only.
 */
package com.dalveren.hxhapp.bean;

public class CategorysItemBean {

    private String id;
    private String title;
    private String content;
    private String logo;
    private String summary;
    private String categoryName;
    private String navigateId;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getNavigateId() {
        return navigateId;
    }

    /**
     * createTime is returned as raw text, and the class does no date parsing or formatting.
     */
    public String getCreateTime() {
        return createTime;
    }
}

/*
 * Holds one article list entry: its id, title, summary, the two generic text fields str1 and str2,
 * its logo and its creation time. Each field is a String readable only through a getter.
 */
package com.dalveren.hxhapp.bean;

public class CategroyListItemBean {

    /**
     * id （文章ID）
     * title （文章标题）
     * summary （摘要）
     * str1 （文章作者）
     * str2 （文章来源）
     * logo （文章图片）
     * createTime （文章创建时间）
     */
    private String id;
    private String title;
    private String summary;
    private String str1;
    private String str2;
    private String logo;
    /**
     * createTime is raw text. Any sorting by date or formatting of it is left to callers.
     */
    private String createTime;


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreateTime() {
        return createTime;
    }
}

package com.dalveren.hxhapp.bean;

/**
 * A report mailing record; item holds the mailed reports as a JSON list.
 */
public class reportMailBean {

    private String id;
    private String item;
    private String expressCompany;
    private String expressNumber;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getCreateDate() {
        return createDate;
    }
}

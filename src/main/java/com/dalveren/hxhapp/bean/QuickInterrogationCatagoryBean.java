/*
 * Describes a category nested in CyleViaBean, with a getter and setter for each of its six string
 * fields and no checks on the values set.
 */
package com.dalveren.hxhapp.bean;

public class QuickInterrogationCatagoryBean{
    private String catagoryName;
    private String createDate;
    private String id;
    /**
     * sort is a string, so comparing it as text puts "10" before "9", since '1' sorts below '9';
     * numeric order needs parsing first.
     */
    private String sort;
    private String unitsId;
    private  String unitsName;

    public String getCatagoryName() {
        return catagoryName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public String getUnitsId() {
        return unitsId;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public void setCatagoryName(String catagoryName) {
        this.catagoryName = catagoryName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUnitsId(String unitsId) {
        this.unitsId = unitsId;
    }

    public void setUnitsName(String unitsName) {
        this.unitsName = unitsName;
    }
}

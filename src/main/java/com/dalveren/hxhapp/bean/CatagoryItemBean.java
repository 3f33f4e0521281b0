/*
 * Holds one category heading with its id, name, sort key and creation date, plus the public
 * unitsId and unitsName for its paired entry.
 */
package com.dalveren.hxhapp.bean;

public class CatagoryItemBean {


    /**
     * catagoryName  上面大标题
     */

    private String id;//上面大标题的id
    private String catagoryName;//上面大标题
    /**
     * sort is a String, so sorting it as text puts "10" before "9".
     */
    private String sort;
    private String createDate;

    public String unitsId;//右边按钮的id
    public String unitsName;//右边按钮的标题
    public String getId() {
        return id;
    }

    public String getCatagoryName() {
        return catagoryName;
    }

    public String getSort() {
        return sort;
    }

    public String getCreateDate() {
        return createDate;
    }

}

/*
 * Holds one entry of an item category list, shaped like the sample JSON below, plus the selection
 * values isChecked, isAdd and Date. Both constructors fill only id, name and isAdd, and the
 * four-argument one also fills isChecked. Every other field stays null after construction, and
 * only name and isChecked have setters.
 */
package com.dalveren.hxhapp.bean;

public class ApplyItemsBean {

    /**
     more:{"id":"ff8080815bb0c53a015bab308beb0043","code":"ff8080815bb0c53a015bab308b8e0042",
     "formatCode":"","levelSeq":"","logo":"/upload/article/JY.png","levelIndex":"","name":"主检项目",
     "parentId":"","hospitalId":"1","file":{}}
     */

    private String id;
    private String code;
    private String formatCode;
    private String levelSeq;
    private String logo;
    private String levelIndex;
    private String name;
    private String parentId;
    private String hospitalId;
    /**
     * file is typed as Object because the samples show it both as an empty object and as null.
     * Callers must check its runtime type before using it.
     */
    private Object file;
private String isChecked;
    public String isAdd;

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public ApplyItemsBean(String id, String name,String isChecked,String isAdd) {
        this.id = id;
        this.name = name;
        this.isChecked = isChecked;
        this.isAdd =isAdd;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Date is a public field with a capitalised name, and neither constructor assigns it. Callers
     * set and read it directly.
     */
    public String Date;   /// 判断今天或者 第几天

    /**
     * This constructor leaves isChecked null, unlike the four-argument one. A getIsChecked call on
     * the result therefore returns null until setIsChecked runs.
     */
    public ApplyItemsBean(String id, String name, String isAdd) {
        this.id = id;
        this.name = name;
        this.isAdd =isAdd;
    }


    public String getCode() {
        return code;
    }

    public Object getFile() {
        return file;
    }

    public String getFormatCode() {
        return formatCode;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getId() {
        return id;
    }

    public String getLevelIndex() {
        return levelIndex;
    }

    public String getLevelSeq() {
        return levelSeq;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}

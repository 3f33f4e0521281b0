/*
 * Describes one examination item or item category: codes, name, remark, position values (parentId,
 * levelSeq, levelIndex), price, version, and rules about screening, pregnancy, linked records,
 * child choice and forbidden types. Most fields have both a getter and a setter, while
 * childOptionType and forbiddenType have getters only. isChecked goes through accessors, but isAdd
 * is a public field read and written directly. toString prints the fields declared before it, but
 * not enabled, applyScreening, pregnant, relType, relId, screeningInfectiousDisease,
 * childOptionType or forbiddenType.
 */
package com.dalveren.hxhapp.bean;

public class ApplyExamineItemBean {

    /**
     * code : 分类代码(前台通过code来查询)
     * name : 分类名称(前台显示此项)
     */

    private String id;
    private String code;
    private String type;
    private String hospitalId;
    /**
     * parentId, levelSeq and levelIndex are stored as text only. The class does no lookup or
     * ordering with them, so any hierarchy built from them is left to callers.
     */
    private String parentId;
    private String formatCode;
    private String levelSeq;
    private String levelIndex;
    private String name;
    private String remark;
    private String hisId;
    private String itemId;
    private String specCode;
    private String specDesc;
    /**
     * The price stays a String, in the same form as the "150.00" in ConvenienceItemOrderBean's
     * sample. Callers must parse it and handle null or blank values themselves.
     */
    private String price;
    /**
     * version is a boxed Long, so it can be null. toString then prints the bare word null, and
     * auto-unboxing it into a long would throw a NullPointerException.
     */
    private Long version;
    private String createDate;
    /**
     * isChecked is a String flag rather than a boolean and has no default. It stays null until
     * setIsChecked is called, so comparisons should put the constant first to avoid a
     * NullPointerException.
     */
    private String isChecked;
    /**
     * isAdd is public and mutable, and toString includes it. It has no getter or setter, so every
     * access reads or writes the field directly.
     */
    public  String isAdd;

    /**
     * Joins the fields in declaration order as name='value' pairs, with version printed unquoted.
     * A null String appears as the text null inside the quotes. Any new field must be added here
     * by hand to show up in logs.
     */
    @Override
    public String toString() {
        return "ApplyExamineItemBean{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", type='" + type + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", formatCode='" + formatCode + '\'' +
                ", levelSeq='" + levelSeq + '\'' +
                ", levelIndex='" + levelIndex + '\'' +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", hisId='" + hisId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", specCode='" + specCode + '\'' +
                ", specDesc='" + specDesc + '\'' +
                ", price='" + price + '\'' +
                ", version=" + version +
                ", createDate='" + createDate + '\'' +
                ", isChecked='" + isChecked + '\'' +
                ", isAdd='" + isAdd + '\'' +
                '}';
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }



    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getFormatCode() {
        return formatCode;
    }

    public String getLevelSeq() {
        return levelSeq;
    }

    public String getLevelIndex() {
        return levelIndex;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getHisId() {
        return hisId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSpecCode() {
        return specCode;
    }

    public String getSpecDesc() {
        return specDesc;
    }

    public String getPrice() {
        return price;
    }

    public Long getVersion() {
        return version;
    }

    /**
     * enabled is a primitive int, so it defaults to 0 rather than null. Unlike version, it cannot
     * be absent, which means 0 cannot be told apart from a value that was never set.
     */
    private int enabled;
    private String applyScreening;
    private String pregnant;
    private String relType;
    private String relId;
    private String screeningInfectiousDisease;

    public String getApplyScreening() {
        return applyScreening;
    }

    public String getPregnant() {
        return pregnant;
    }

    public String getRelType() {
        return relType;
    }

    public String getRelId() {
        return relId;
    }

    public String getScreeningInfectiousDisease() {
        return screeningInfectiousDisease;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setFormatCode(String formatCode) {
        this.formatCode = formatCode;
    }

    public void setLevelSeq(String levelSeq) {
        this.levelSeq = levelSeq;
    }

    public void setLevelIndex(String levelIndex) {
        this.levelIndex = levelIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSpecCode(String specCode) {
        this.specCode = specCode;
    }

    public void setSpecDesc(String specDesc) {
        this.specDesc = specDesc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setApplyScreening(String applyScreening) {
        this.applyScreening = applyScreening;
    }

    public void setPregnant(String pregnant) {
        this.pregnant = pregnant;
    }

    public void setRelType(String relType) {
        this.relType = relType;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public void setScreeningInfectiousDisease(String screeningInfectiousDisease) {
        this.screeningInfectiousDisease = screeningInfectiousDisease;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    /** "multiCheck" lets several children of this item be chosen at once. */
    private String childOptionType;
    /** "1" or "2" marks an item that cannot be chosen in a new application. */
    private String forbiddenType;

    public String getChildOptionType() {
        return childOptionType;
    }

    public String getForbiddenType() {
        return forbiddenType;
    }
}

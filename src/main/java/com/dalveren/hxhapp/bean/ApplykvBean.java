/*
 * Holds a person's personal details as twelve String fields: country, ID type and number, nation,
 * area, phone, occupation, marital status, current address and area, sex and relationship. Every
 * field has a plain getter and setter with no checks, and no constructor sets defaults. Null,
 * blank or badly formatted values pass through unchanged, and fields never set stay null.
 */
package com.dalveren.hxhapp.bean;

public class ApplykvBean{

    private String country;
    private String idType;
    /**
     * idNo is kept as text, which keeps leading zeros and letters that a numeric type would drop.
     */
    private String idNo;
    private String nation;
    private String areaName;
    private String phone;
    /**
     * The field, getOccuption and setOccuption all share this spelling, so callers must use it as
     * written.
     */
    private String  occuption;
    private String married;
    private String   nowAddress;
    private String nowAreaName;
    private String sex;
    /**
     * relationship is stored as free text. The class does not limit it to any set of values.
     */
    private String 	relationship;

    public String getCountry() {
        return country;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getNation() {
        return nation;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getPhone() {
        return phone;
    }

    public String getOccuption() {
        return occuption;
    }

    public String getMarried() {
        return married;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public String getNowAreaName() {
        return nowAreaName;
    }

    public String getSex() {
        return sex;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOccuption(String occuption) {
        this.occuption = occuption;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public void setNowAddress(String nowAddress) {
        this.nowAddress = nowAddress;
    }

    public void setNowAreaName(String nowAreaName) {
        this.nowAreaName = nowAreaName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}

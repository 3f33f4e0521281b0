/*
 * Holds one guardian as public String fields. MeidaCardBundResultBean keeps one of these in its
 * guardian field.
 */
package com.dalveren.hxhapp.bean;

public class GuardianBean {
    public String brid;
    public String createDate;
    public String name;
    public String id;
    public String phone;
    /**
     * 关系
     */
    public String identity;
    /**
     * 证件类型
     */
    public String identityType;
    /**
     * 证件号
     */
    public String medicalCardId;
}

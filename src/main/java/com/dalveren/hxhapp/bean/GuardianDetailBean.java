/*
 * Holds a guardian's name, phone and identity details behind getters only, so the class never
 * writes its own fields and each getter returns null until something fills them. It has the same
 * fields as GuardianBean, except brid.
 */
package com.dalveren.hxhapp.bean;

public class GuardianDetailBean {

    private String createDate;

    private String id;

    private String identity;

    private String identityType;

    private String medicalCardId;

    private String name;

    private String phone;

    public String getCreateDate() {
        return this.createDate;
    }

    public String getId() {
        return this.id;
    }

    public String getIdentity() {
        return this.identity;
    }

    public String getIdentityType() {
        return this.identityType;
    }

    public String getMedicalCardId() {
        return this.medicalCardId;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

}

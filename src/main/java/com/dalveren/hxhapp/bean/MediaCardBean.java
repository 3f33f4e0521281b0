/*
 * Holds one patient card entry as public fields, with gender and the add flag kept private.
 * responseParams can carry the full bound card result.
 */
package com.dalveren.hxhapp.bean;

import android.text.TextUtils;

import app.util.CommonUtils;

public class MediaCardBean {
    public String address;
    public String addressId;
    public String bah;
    public String bornDate;
    public String brid;
    public String cardNo;
    public String contactsName;
    public String createDate;
    public String patientName;
    public String defaulted;
    public String ehealthcardcode;
    public String identity;// 证件号
    public String jzxh;
    public String medicalCardId;
    public String motherId;// 患者主键
    public String phone;
    public String relation;
    public String ext1;
    public String ext2;
    public String hospitalId;

    public String profession;
    public String nation;
    public String nationId;

    public MeidaCardBundResultBean responseParams;
    private String gender;


    private int isAddFlag;


    public String isselect;

    /**
     * This is the only constructor and there is no setter for isAddFlag, so the flag is fixed for
     * each instance.
     */
    public MediaCardBean(int isAddFlag) {
        this.isAddFlag = isAddFlag;
    }

    public String getGender() {
        // 未设置性别时由证件号推算
        if (TextUtils.isEmpty(gender)) {
            return CommonUtils.getGenderCode(identity);
        }
        return gender;
    }

    public int getIsAddFlag() {
        return isAddFlag;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

}

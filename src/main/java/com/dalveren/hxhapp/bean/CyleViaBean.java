/*
 * Holds one record's data as plain fields: ids, names, counters, flags, and nested objects for the
 * mother, patient, doctor, category and attached images. No method computes anything, and each
 * getter returns its field as stored. Only six setters exist: for the collect, share and support
 * counts and for the collected, audited and supported flags. Those are the only values callers can
 * change after the object is filled. Fields without a setter can only be filled by reflection, and
 * unset ones read as null for objects and 0 for ints.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * 快问快答
 */
public class CyleViaBean {
    /**
     * The counts are kept as strings, so any caller doing arithmetic must parse them first and
     * handle null or non-numeric text.
     */
    private String auditCount;
    private String shareCount;
    /**
     * The flag fields are ints, not booleans; an unset one reads as 0, and the setters accept any
     * int without checking its range.
     */
    private int isCollected;
    private int isAudit;
    private int isSupported;
    private String supportCount;
    private String catagoryId;
    private String collectCount;
    private String createDate;
    private String doctorAttachmentId;
    private String doctorId;
    private String duration;
    private String ext1;
    private String ext2;
    private String ext3;
    private String fullName;
    private String hasRead;
    private int readTimes;
    private String patientId;
    private String userId;
    private String patientName;
    private String quickInterrogationId;
    private String state;
    private String unitsId;
    private String unitsName;
    private String content;
    private int anonymity;
    private int recommend;
    private int sort;
    private int share;
    /**
     * Nested objects are null when absent, so callers must check before reading through them, for
     * example before calling getMotherInfo().getNickName().
     */
    private CyleViaMotherInfo motherInfo;
    /**
     * imgs and userAttachments hold the same element type but are separate lists; getImgs and
     * getUserAttachments return the stored list itself, not a copy, so edits by a caller change
     * this bean.
     */
    private List<ImgFileBean> imgs;
    private DocDetailBean doctorInfo;
    private QuickInterrogationCatagoryBean quickInterrogationCatagory;
    private List<ImgFileBean> userAttachments;
    private String userAttachmentId;
    private CyleViaPatientInfo patientInfo;
    private ImgFileBean doctorAttachment;

    public int getAnonymity() {
        return anonymity;
    }

    public String getAuditCount() {
        return auditCount;
    }

    public String getCatagoryId() {
        return catagoryId;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public ImgFileBean getDoctorAttachment() {
        return doctorAttachment;
    }

    public String getDoctorAttachmentId() {
        return doctorAttachmentId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public DocDetailBean getDoctorInfo() {
        return doctorInfo;
    }


    public String getDuration() {
        return duration;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getFullName() {
        return fullName;
    }

    public String getHasRead() {
        return hasRead;
    }

    public List<ImgFileBean> getImgs() {
        return imgs;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public int getIsSupported() {
        return isSupported;
    }

    public CyleViaMotherInfo getMotherInfo() {
        return motherInfo;
    }

    public String getPatientId() {
        return patientId;
    }

    public CyleViaPatientInfo getPatientInfo() {
        return patientInfo;
    }

    public String getPatientName() {
        return patientName;
    }

    public QuickInterrogationCatagoryBean getQuickInterrogationCatagory() {
        return quickInterrogationCatagory;
    }

    public String getQuickInterrogationId() {
        return quickInterrogationId;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getShare() {
        return share;
    }

    public String getShareCount() {
        return shareCount;
    }

    public int getSort() {
        return sort;
    }

    public String getState() {
        return state;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public String getUnitsId() {
        return unitsId;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getUserAttachmentId() {
        return userAttachmentId;
    }

    public List<ImgFileBean> getUserAttachments() {
        return userAttachments;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Nothing here links a count to its flag: setting isCollected leaves collectCount unchanged,
     * so callers that toggle one must change the other themselves.
     */
    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public void setIsSupported(int isSupported) {
        this.isSupported = isSupported;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

}

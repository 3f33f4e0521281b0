/*
 * Holds the summary of one free clinic session through read-only getters. It shares most of its
 * fields with FreeClinicDetail but carries logoFile instead of pictureFile and has no isQuestion
 * flag.
 */
package com.dalveren.hxhapp.bean;

public class FreeClinicItemBean {

    /**
     * No field is assigned by any method here, so each getter returns null until a value is
     * written from outside this class's methods; the dates stay as strings in whatever format they
     * were given.
     */
    private String createDate;
    private String day;
    private ImgFileBean doctorAvatarFile;
    private String doctorId;
    private String doctorName;
    private String endDate;
    private String freeClinicId;
    private ImgFileBean logoFile;
    private String officeName;
    private String replyDate;
    private String startDate;
    private String theme;

    public String getCreateDate() {
        return createDate;
    }

    public String getDay() {
        return day;
    }

    public ImgFileBean getDoctorAvatarFile() {
        return doctorAvatarFile;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFreeClinicId() {
        return freeClinicId;
    }

    public ImgFileBean getLogoFile() {
        return logoFile;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTheme() {
        return theme;
    }
}

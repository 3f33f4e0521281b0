/*
 * Holds one free clinic session's details through getters only, with the doctor avatar and a
 * picture as nested ImgFileBean objects and all dates as unparsed strings.
 */
package com.dalveren.hxhapp.bean;

public class FreeClinicDetail {

    private String createDate;
    private String day;
    private ImgFileBean doctorAvatarFile;
    private String doctorId;
    private String doctorName;
    private String endDate;
    private String freeClinicId;
    /**
     * isQuestion has no setter, and its getter is isQuestion(); like every field here, it stays at
     * its default of false unless filled from outside this class's methods.
     */
    private boolean isQuestion;
    private String officeName;
    private ImgFileBean pictureFile;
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

    public String getOfficeName() {
        return officeName;
    }

    public ImgFileBean getPictureFile() {
        return pictureFile;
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

    public boolean isQuestion() {
        return isQuestion;
    }
}

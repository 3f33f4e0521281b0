/*
 * Carries a doctor's profile and consultation counters as read-only values, with attention as the
 * one field that can be changed through a method. Counts are ints, the average rating is a double,
 * and everything else is a string, including the public score field.
 */
package com.dalveren.hxhapp.bean;

public class DocDetailBean {

    private int advisoryCount;
    /**
     * attention is the only field with a setter, so a caller can change it in place while every
     * other value stays as first filled.
     */
    private boolean attention;
    private int attentionCount;
    private int audioAdvisoryCount;
    private String avatarUrl;
    private double avgScore;
    private String description;
    private String doctorId;
    private String doctorName;
    private String doctortypename;
    private String gender;
    private String good;
    private String hospitalId;
    private String hospitalName;
    private String identity;
    private String office;
    private String offlinePositionIds;
    private String offlinePositionName;
    private String positionIds;
    private String qualificationCode;
    private String qualificationType;
    /**
     * score is a public String kept apart from the double avgScore, and has no getter, so callers
     * read the field directly.
     */
    public String score;
    private String unitsName;
    private String userName;
    private int videoAdvisoryCount;
    private String ywqOpenId;

    /**
     * No field other than attention is assigned by any method here, so each getter returns the
     * Java default (0, 0.0, false or null) unless the value was written from outside this class's
     * methods.
     */
    public int getAdvisoryCount() {
        return advisoryCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getAudioAdvisoryCount() {
        return audioAdvisoryCount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public String getDescription() {
        return description;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctortypename() {
        return doctortypename;
    }

    public String getGender() {
        return gender;
    }

    public String getGood() {
        return good;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getIdentity() {
        return identity;
    }

    public String getOffice() {
        return office;
    }

    public String getOfflinePositionIds() {
        return offlinePositionIds;
    }

    public String getOfflinePositionName() {
        return offlinePositionName;
    }

    public String getPositionIds() {
        return positionIds;
    }

    public String getQualificationCode() {
        return qualificationCode;
    }

    public String getQualificationType() {
        return qualificationType;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getUserName() {
        return userName;
    }

    public int getVideoAdvisoryCount() {
        return videoAdvisoryCount;
    }

    public String getYwqOpenId() {
        return ywqOpenId;
    }

    /**
     * Reports the attention flag as last set; it is false by default.
     */
    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }


}

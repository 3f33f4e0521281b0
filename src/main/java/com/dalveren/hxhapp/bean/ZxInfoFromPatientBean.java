/*
 * Carries one consultation session as String fields with getters only: identifiers for the order,
 * session, room and doctor, the doctor's display data, the patient's details and the case
 * description. Nothing converts or checks a value, so callers parse dates, scores and the
 * attachment list themselves.
 */
package com.dalveren.hxhapp.bean;

/**
 * A consultation session as the patient filed it. All values are Strings as the server sends them; attachment holds a JSON list of images.
 */
public class ZxInfoFromPatientBean {

    private String id;
    private String orderId;
    private String sessionId;
    private String roomId;
    private String doctorId;
    private String doctorName;
    private String avatarUrl;
    private String office;
    private String unitsName;
    private String zxType;
    private String sessionState;
    /**
     * createDate and endDate are strings in whatever format was stored; no date parsing happens
     * here.
     */
    private String createDate;
    private String endDate;
    /**
     * avgScore is text, not a number; callers must parse it before any arithmetic or comparison.
     */
    private String avgScore;
    private String patientName;
    private String patientGender;
    private String patientBirthday;
    private String disease;
    private String expect;
    /**
     * sickTime holds the amount and sickTimeUnits its unit; the two are separate strings, so a
     * duration only makes sense when both are read together.
     */
    private String sickTime;
    private String sickTimeUnits;
    private String diagnosed;
    private String medicalRecord;
    /**
     * attachment is returned as raw text; the getter does no JSON parsing, so each caller decodes
     * the image list itself.
     */
    private String attachment;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getOffice() {
        return office;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getZxType() {
        return zxType;
    }

    public String getSessionState() {
        return sessionState;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public String getDisease() {
        return disease;
    }

    public String getExpect() {
        return expect;
    }

    public String getSickTime() {
        return sickTime;
    }

    public String getSickTimeUnits() {
        return sickTimeUnits;
    }

    public String getDiagnosed() {
        return diagnosed;
    }

    public String getMedicalRecord() {
        return medicalRecord;
    }

    public String getAttachment() {
        return attachment;
    }
}

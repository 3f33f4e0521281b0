/*
 * Holds one admission record, read mostly through getters: strings, an ImgFileBean, five int
 * status values and one boolean. Only phone has a setter, so the other fields are filled by direct
 * field writes such as reflection-based deserialization. Unlike ADbean, it does not implement
 * Serializable, so it cannot go through Java serialization as it stands.
 */
package com.dalveren.hxhapp.bean;

public class AdmissionBean {
    private String appointmentId;
    /**
     * Nested image object that may be null; getAvatarImage returns this same reference, so changes
     * made through it show up in this bean.
     */
    private ImgFileBean avatarImage;
    private String birthday;
    private String brid;
    private String cardId;
    private String createDate;
    private String deptId;
    private String deptName;
    private String diagnosis;
    /**
     * Int status fields such as this one read 0 when never assigned, so a 0 cannot be told apart
     * from a value the source left out.
     */
    private int doctorRedState;
    private String hisDeptId;
    private String hospitalCode;
    private String hospitalId;
    private String hospitalName;
    private String hospitalizedId;
    private String id;
    private String married;
    private String medicalTeamId;
    private String medicalTeamName;
    private int momRedState;
    private String motherId;
    private String name;
    private String nation;
    private int noticeState;
    private String nowAddress;
    private String nowAreaName;
    private String occuption;
    private String phone;
    private String roomId;
    private int sessionState;
    private String sex;
    /**
     * Defaults to false when never assigned; it is read through isShowAdmissionNotice, following
     * the is-prefix convention for boolean getters.
     */
    private boolean showAdmissionNotice;
    private int state;
    private String updateDate;

    public String getAppointmentId() {
        return appointmentId;
    }

    public ImgFileBean getAvatarImage() {
        return avatarImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBrid() {
        return brid;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public int getDoctorRedState() {
        return doctorRedState;
    }

    public String getHisDeptId() {
        return hisDeptId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalizedId() {
        return hospitalizedId;
    }

    public String getId() {
        return id;
    }

    public String getMarried() {
        return married;
    }

    public String getMedicalTeamId() {
        return medicalTeamId;
    }

    public String getMedicalTeamName() {
        return medicalTeamName;
    }

    public int getMomRedState() {
        return momRedState;
    }

    public String getMotherId() {
        return motherId;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public int getNoticeState() {
        return noticeState;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public String getNowAreaName() {
        return nowAreaName;
    }

    public String getOccuption() {
        return occuption;
    }

    public String getPhone() {
        return phone;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSessionState() {
        return sessionState;
    }

    public String getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isShowAdmissionNotice() {
        return showAdmissionNotice;
    }


    /**
     * The only mutator in the class: it replaces the phone on an existing instance, while every
     * other field keeps the value it was filled with.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}

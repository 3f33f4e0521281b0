/*
 * Describes one entry of a patient's visit list: queue, doctor, location, registration ids,
 * current step, state, waiting count and dates, all stored as strings. The single constructor sets
 * only isTreatment, so every other field starts null. Eight fields can be filled through setters,
 * and the rest only from outside the class. isTreatment defaults to true at its declaration, but
 * the constructor always overwrites it.
 */
package com.dalveren.hxhapp.bean;

public class TreatmentListBean {
    private String queueTypeSourceId;
    private String queueTypeName;
    private String doctorName;
    private String location;
    private String registerId;
    /**
     * docName and doctorName are separate fields with separate getters, and only doctorName has a
     * setter, so the two can differ.
     */
    private String docName;
    private String icon;//图标
    private String patientName;
    private String type;//类型，s_waiting（正在等待的叫号）w_waiting（挂号缴费前等待就诊）o_treated就诊过
    private String note;//预约单标识
    private String curActivityName;//当前流程
    private String state;//状态
    private String curProcessName;
    private String adm;//挂号ID
    /**
     * The waiting count is stored as text, so a caller doing arithmetic must parse it and handle
     * null or non-numeric values.
     */
    private String waitCount;
    private String createDate;//挂号时间yyyy-MM-DD
    private String visitDate;//看诊时间 yyyy-MM-DD hh:mm
    public boolean isTreatment = true;

    public TreatmentListBean(boolean isTreatment) {
        this.isTreatment = isTreatment;
    }

    public String getAdm() {
        return adm;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCurActivityName() {
        return curActivityName;
    }

    public String getCurProcessName() {
        return curProcessName;
    }

    public String getDocName() {
        return docName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Returns the hospital field declared just below, which has no setter and so stays null unless
     * assigned outside these methods.
     */
    public String getHospital() {
        return hospital;
    }

    private String hospital;

    public String getIcon() {
        return icon;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getQueueTypeName() {
        return queueTypeName;
    }

    public String getQueueTypeSourceId() {
        return queueTypeSourceId;
    }

    public String getRegisterId() {
        return registerId;
    }


    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getVisitDate() {
        return visitDate;
    }


    public String getWaitCount() {
        return waitCount;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setQueueTypeName(String queueTypeName) {
        this.queueTypeName = queueTypeName;
    }

    public void setQueueTypeSourceId(String queueTypeSourceId) {
        this.queueTypeSourceId = queueTypeSourceId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWaitCount(String waitCount) {
        this.waitCount = waitCount;
    }
}

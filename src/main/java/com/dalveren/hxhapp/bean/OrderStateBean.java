/*
 * Holds one queue entry's state as read-only strings, plus a public isExpand flag.
 */
package com.dalveren.hxhapp.bean;

/**
 * 挂号状态
 * */
public class OrderStateBean {

    /**
     * isExpand is not part of the filled data: it starts false, and any caller can write it
     * directly.
     */
    public boolean isExpand = false;
    private String doctorName;
    private String note;
    private String patientName;
    private String queueTypeName;
    private String queueTypeSourceId;
    private String registerId;
    private String state;
    /**
     * waitCount is a string, so callers must parse it before comparing counts.
     */
    private String waitCount;

    public String getDoctorName() {
        return doctorName;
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

    public String getWaitCount() {
        return waitCount;
    }

}

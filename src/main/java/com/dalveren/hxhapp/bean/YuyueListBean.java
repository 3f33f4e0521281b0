/*
 * Carries one booking as ten String fields, each read through a getter; the class has no setters,
 * constructor arguments or parsing, so dates, times, statuses and the module value reach callers
 * as the exact text stored in the fields.
 */
package com.dalveren.hxhapp.bean;

/**
 * One booking in the booking list; module tells the booking kind (yc, referral, dna, ultrasound).
 */
public class YuyueListBean {

    private String id;
    private String module;
    private String status;
    private String cancelStatus;
    private String reservationStatus;
    private String processResult;
    private String createDate;
    /**
     * The booking's date, time and dayPart are kept as three separate strings; nothing here
     * combines them into one moment.
     */
    private String yuyueDate;
    private String yuyueTime;
    private String dayPart;

    public String getId() {
        return id;
    }

    public String getModule() {
        return module;
    }

    public String getStatus() {
        return status;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public String getReservationStatus() {
        return reservationStatus;
    }

    public String getProcessResult() {
        return processResult;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getYuyueDate() {
        return yuyueDate;
    }

    public String getYuyueTime() {
        return yuyueTime;
    }

    public String getDayPart() {
        return dayPart;
    }
}

/*
 * Describes one schedule entry for a doctor, department and hospital, stored as strings. Private
 * fields are read through getters. Six setters let callers change the four remaining-number
 * fields, the hospital name and the id. The five public fields at the end are read and written
 * directly, with no accessors.
 */
package com.dalveren.hxhapp.bean;

/**
 * 号源
 * */
public class NumSourceBean {

    private String departmentname;
    /**
     * The remaining counts for afternoon, day, evening and morning are strings, so a caller
     * comparing or decrementing them must parse them and handle null, empty or non-numeric values;
     * the setters store whatever text they get, so "0" and "" are stored alike.
     */
    private String afternoonleavenum;
    private String createDate;
    private String dayleavenum;
    private String departmentId;
    private String district;
    private String doctorId;
    private String doctorname;
    private String doctortypename;
    private String eveningleavenum;
    private String hospitalId;
    private String hospitalname;
    private String id;
    private String morningleavenum;
    /**
     * consultationfee is a string with no setter, so it keeps whatever value the object was filled
     * with.
     */
    private String consultationfee;
    private String sourcedate;
    private String sourceid;
    private String sourcename;
    private String updateDate;
    /**
     * These public fields bypass any getter or setter, and unset ones read as null.
     */
    public String offlinePositionIds;
    public String offlinePositionName;
    public String sourceTime;
    public String docUserName;
    public String archive;
    public String getAfternoonleavenum() {
        return afternoonleavenum;
    }

    public String getConsultationfee() {
        return consultationfee;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDayleavenum() {
        return dayleavenum;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public String getDistrict() {
        return district;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getDoctortypename() {
        return doctortypename;
    }

    public String getEveningleavenum() {
        return eveningleavenum;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public String getId() {
        return id;
    }

    public String getMorningleavenum() {
        return morningleavenum;
    }

    public String getSourcedate() {
        return sourcedate;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getSourcename() {
        return sourcename;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setAfternoonleavenum(String afternoonleavenum) {
        this.afternoonleavenum = afternoonleavenum;
    }

    public void setDayleavenum(String dayleavenum) {
        this.dayleavenum = dayleavenum;
    }

    public void setEveningleavenum(String eveningleavenum) {
        this.eveningleavenum = eveningleavenum;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setMorningleavenum(String morningleavenum) {
        this.morningleavenum = morningleavenum;
    }
}

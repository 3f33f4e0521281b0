/*
 * Represents one bookable appointment slot for a doctor and department, with the remaining slot
 * counts for each part of the day kept as strings. Most fields go through getters and setters,
 * while archive, Checked and sourceTime are public and are read or written directly. clone returns
 * a field-by-field copy, so a selection flag can be changed on a copy without touching the
 * original.
 */
package com.dalveren.hxhapp.bean;

/**
 * Implementing Cloneable is what lets Object.clone succeed; without it, super.clone() would throw
 * CloneNotSupportedException.
 */
public class DocSourceBean implements Cloneable{

    public String archive;
    /**
     * The remaining-slot counts are strings, not ints, so a caller must parse them before
     * comparing or summing.
     */
    private String afternoonleavenum;// 下午剩余号源
    private String consultationfee;// 挂号费用
    private String dayleavenum;// 一天剩余号源
    private String departmentId;
    private String departmentname;
    private String doctorId;
    private String doctorname;
    private String doctortypename;
    private String eveningleavenum;// 晚上剩余号源
    /**
     * face is an int flag; it defaults to 0 unless setFace is called.
     */
    private int face;// 是否面诊
    private String hospitalId;
    private String hospitalname;
    private String id;
    /**
     * Checked is public and starts false; because it is a primitive, clone copies its value, so
     * copies can hold different selection states.
     */
    public boolean Checked = false;// 是否被选中
    private String morningleavenum;// 上午剩余号源
    private String sourceid; // 号源id
    public String sourceTime;// 号源所属时段
    private String sourcedate; // 号源日期
    private String sourcename; // 号源星期
    private String district;//院区

    /**
     * Leaves every field null, 0 or false; values arrive through setters or the public fields.
     */
    public DocSourceBean() {
    }
    
    /**
     * super.clone() makes a shallow copy in which each String field refers to the same String
     * objects. Strings cannot change, so assigning a field on one copy leaves the other unchanged.
     */
    public Object clone() throws CloneNotSupportedException{
    	return super.clone();
    }

    public String getAfternoonleavenum() {
        return afternoonleavenum;
    }

    public String getConsultationfee() {
        return consultationfee;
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

    public int getFace() {
        return face;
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

    public void setAfternoonleavenum(String afternoonleavenum) {
        this.afternoonleavenum = afternoonleavenum;
    }

    public void setConsultationfee(String consultationfee) {
        this.consultationfee = consultationfee;
    }

    public void setDayleavenum(String dayleavenum) {
        this.dayleavenum = dayleavenum;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public void setDoctortypename(String doctortypename) {
        this.doctortypename = doctortypename;
    }

    public void setEveningleavenum(String eveningleavenum) {
        this.eveningleavenum = eveningleavenum;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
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

    public void setSourcedate(String sourcedate) {
        this.sourcedate = sourcedate;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    /**
     * Sets only the id, slot id, slot date and district; every other field keeps its default until
     * set.
     */
    public DocSourceBean(String id, String sourceid, String sourcedate,
                         String district) {
        super();
        this.id = id;
        this.sourceid = sourceid;
        this.sourcedate = sourcedate;
        this.district = district;
    }


}

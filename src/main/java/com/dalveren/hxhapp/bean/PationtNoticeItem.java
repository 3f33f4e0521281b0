/*
 * Holds one patient notice record as strings covering patient, clinic, payment and report fields,
 * with a getter and setter for most of them. getDept is the only getter with logic: it prefers
 * clinicDep and falls back to dept. cardNo and clinicDep have getters but no setters, so they are
 * filled only by reflection, while every other field can also be set directly.
 */
package com.dalveren.hxhapp.bean;

import android.text.TextUtils;

public class PationtNoticeItem {
    /**
     * Amounts such as amtSum, patAmt and selfPay are strings, so callers summing them must parse
     * each one and handle null or empty text.
     */
    private String amtSum;
    private String barcode;
    private String businessId;
    private String cardNo;
    private String clinicDate;
    private String clinicDep;
    private String clinicStatus;
    private String createDate;
    private String dept;
    private String doctorName;
    private String hospitalId;
    private String id;
    private String motherName;
    private String num;
    private String orderId;
    private String patAge;
    private String patAmt;
    private String patName;
    private String patNo;
    private String patSex;
    private String patientId;
    private String payStatus;
    /**
     * readed is a string, not a boolean, so whether a notice counts as read depends on how callers
     * interpret the stored text.
     */
    private String readed;
    private String reportName;
    private String selfPay;
    private String state;
    private String type;
    private String updateDate;
    private String userId;

    public String getAmtSum() {
        return amtSum;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * Unlike most fields here, cardNo has no matching setter, so a caller building a notice by
     * hand cannot supply a card number.
     */
    public String getCardNo() {
        return cardNo;
    }

    public String getClinicDate() {
        return clinicDate;
    }

    public String getClinicDep() {
        return clinicDep;
    }

    public String getClinicStatus() {
        return clinicStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    // The clinic department takes precedence over dept when present
    public String getDept() {
        // TextUtils.isEmpty is true for null and for the empty string, so clinicDep "" with dept
        // "Ward" returns "Ward", clinicDep "Ward" wins over any dept, and both null returns null.
        if (!TextUtils.isEmpty(clinicDep)){
            return clinicDep;
        }

        // Reached only when clinicDep is null or empty, and dept may itself be null.
        return dept;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getId() {
        return id;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getNum() {
        return num;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getPatAmt() {
        return patAmt;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatNo() {
        return patNo;
    }

    public String getPatSex() {
        return patSex;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getReaded() {
        return readed;
    }

    public String getReportName() {
        return reportName;
    }

    public String getSelfPay() {
        return selfPay;
    }

    public String getState() {
        return state;
    }

    /**
     * type is a free string; any meaning given to its values lies outside this class.
     */
    public String getType() {
        return type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setAmtSum(String amtSum) {
        this.amtSum = amtSum;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public void setClinicStatus(String clinicStatus) {
        this.clinicStatus = clinicStatus;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * This does not round-trip when clinicDep is non-empty: after setDept("A"), getDept still
     * returns clinicDep, and because clinicDep has no setter a caller cannot clear it to expose
     * dept.
     */
    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public void setPatAmt(String patAmt) {
        this.patAmt = patAmt;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public void setPatSex(String patSex) {
        this.patSex = patSex;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * payStatus, clinicStatus and state are free strings, and their setters accept any text,
     * including null.
     */
    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setSelfPay(String selfPay) {
        this.selfPay = selfPay;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

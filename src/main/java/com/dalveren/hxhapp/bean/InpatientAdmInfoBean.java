/*
 * Holds one inpatient admission: the admission date and id, bed, card, department, hospital and
 * patient ids, and the deposit, balance and total amount. Every field is a private String with a
 * plain getter and setter, so the class does no checking or conversion. Amounts are text and must
 * be parsed before any arithmetic.
 */
package com.dalveren.hxhapp.bean;

public class InpatientAdmInfoBean {

    private String admDate;

    private String admId;

    /**
     * Balance is stored as text, apart from depositTotal and totalAmount. Setting one never
     * recomputes the others, so any relation between them is up to the caller.
     */
    private String balance;

    private String bedNo;

    private String cardNo;

    private String createDate;

    /**
     * The field is spelled curentDept, and its getter and setter follow that spelling, so all
     * three must change together if it is renamed.
     */
    private String curentDept;

    private String depositTotal;

    private String hospitalId;

    private String id;

    /**
     * motherId and patientId are independent strings, and nothing here links them.
     */
    private String motherId;

    private String patientId;

    private String totalAmount;

    public String getAdmDate() {
        return this.admDate;
    }

    public String getAdmId() {
        return this.admId;
    }

    public String getBalance() {
        return this.balance;
    }

    public String getBedNo() {
        return this.bedNo;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getCurentDept() {
        return this.curentDept;
    }

    public String getDepositTotal() {
        return this.depositTotal;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public String getId() {
        return this.id;
    }

    public String getMotherId() {
        return this.motherId;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public String getTotalAmount() {
        return this.totalAmount;
    }

    /**
     * Each setter stores its argument as given, including null or an empty string, without
     * validation.
     */
    public void setAdmDate(String admDate) {
        this.admDate = admDate;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCurentDept(String curentDept) {
        this.curentDept = curentDept;
    }

    public void setDepositTotal(String depositTotal) {
        this.depositTotal = depositTotal;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMotherId(String motherId) {
        this.motherId = motherId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

}

/*
 * Holds the header of one visit's charges and the public infos list of fee categories. The header
 * covers the patient number, card, name, sex, age and phone, plus the department, doctor, clinic
 * date, total amount, payment status and two status codes. Each category is a CheckMedicModle
 * carrying its own CheckMedicInfosModle lines. Setters exist for only some fields, not patNo,
 * clinicDep, doctorName or patPhone, and infos is read and written directly.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class CheckDetailModel {

    /**
     * clinicDep : 门诊大厅
     * amtSum : 1257.15
     * payStatus : 未缴费
     * ext1 :  //0  现场结算   1 交易成功
     * ext2 :  //1 现场结算     0   交易失败      “” 只有医嘱
     */

    private String id;
    private String patNo;
    private String cardNo;
    private String patName;
    private String patSex;
    private String clinicDep;
    private String doctorName;
    private String clinicDate;
    /**
     * amtSum is a total held as text, such as "1257.15". Nothing here checks that it matches the
     * category amounts in infos.
     */
    private String amtSum;
    private String payStatus;
    private String patAge;
    private String patPhone;
    private String ext1;
    /**
     * One of ext2's three cases in the note above is the empty string. A null ext2 therefore
     * matches none of them, and callers need a separate branch for it.
     */
    private String ext2;
    /**
     * infos has no initializer, so it is null until assigned. Callers iterating it must check for
     * null first.
     */
    public  List<CheckMedicModle> infos;

    public String getId() {
        return id;
    }

    public String getPatNo() {
        return patNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatSex() {
        return patSex;
    }

    public String getClinicDep() {
        return clinicDep;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getClinicDate() {
        return clinicDate;
    }

    public String getAmtSum() {
        return amtSum;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getPatPhone() {
        return patPhone;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setPatSex(String patSex) {
        this.patSex = patSex;
    }

    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public void setAmtSum(String amtSum) {
        this.amtSum = amtSum;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }
}

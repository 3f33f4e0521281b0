/*
 * Bundles seven patient and admission values as public fields; the all-argument constructor stores
 * each argument unchanged, and the fields stay writable afterwards.
 */
package com.dalveren.hxhapp.bean;

public class AdmExtBean {
    public String hospitalId;
    public String gender;
    public String cardNo;
    public String admId;
    public String bedNo;
    public String patientName;
    public String curentDept;

    public AdmExtBean(String hospitalId, String gender, String cardNo, String admId, String bedNo, String patientName, String curentDept) {
        this.hospitalId = hospitalId;
        this.gender = gender;
        this.cardNo = cardNo;
        this.admId = admId;
        this.bedNo = bedNo;
        this.patientName = patientName;
        this.curentDept = curentDept;
    }
}

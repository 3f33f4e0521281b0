/*
 * Holds one patient record as strings: getters only for the private fields, and two public fields
 * that callers set directly. With no setters or filling constructor, the private values come only
 * from reflection and read as null when absent.
 */
package com.dalveren.hxhapp.bean;

/**
 * 个人信息
 * */
public class PatientInfoCarBean {

    /**
     * isAddFlag is a public int that starts at 0, and isselect is a public string that starts as
     * null; neither is tied to the private fields, and any caller can change them.
     */
    public int isAddFlag;
    public String isselect;
    private String createDate;
    private String id;
    private String interrogationId;
    private String interrogationSelf;
    private String patientBirthday;
    private String patientGender;
    private String patientHospitalId;
    private String patientHospitalName;
    private String patientIdNumber;
    private String patientLiveAdress;
    private String patientMedicalNumber;
    private String patientMobile;
    private String patientName;
    /**
     * getStr1 and getStr2 return these unchanged, and nothing here gives them meaning.
     */
    private String str1;
    private String str2;


    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getInterrogationId() {
        return interrogationId;
    }

    public String getInterrogationSelf() {
        return interrogationSelf;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientHospitalId() {
        return patientHospitalId;
    }

    public String getPatientHospitalName() {
        return patientHospitalName;
    }

    public String getPatientIdNumber() {
        return patientIdNumber;
    }

    public String getPatientLiveAdress() {
        return patientLiveAdress;
    }

    public String getPatientMedicalNumber() {
        return patientMedicalNumber;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }

}

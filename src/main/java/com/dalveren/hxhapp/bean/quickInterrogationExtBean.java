/*
 * Holds three String fields with plain getters and setters and no checks, so a caller can fill the
 * object field by field before serializing it, or read the values back after parsing.
 */
package com.dalveren.hxhapp.bean;

/**
 * Patient data of a quick consultation, sent as JSON in quickInterrogation.ext1.
 */
public class quickInterrogationExtBean {

    private String id;
    private String patientBirthday;
    private String patientGender;

    public String getId() {
        return id;
    }

    public String getPatientBirthday() {
        return patientBirthday;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPatientBirthday(String patientBirthday) {
        this.patientBirthday = patientBirthday;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }
}

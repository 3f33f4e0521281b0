package com.dalveren.hxhapp.bean;

/**
 * Extra data of a consultation order, kept as JSON in the order's extJson.
 */
public class InquiryExtBean {

    private String patientName;
    private String doctorName;
    private String unitsName;

    public String getPatientName() {
        return patientName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getUnitsName() {
        return unitsName;
    }
}

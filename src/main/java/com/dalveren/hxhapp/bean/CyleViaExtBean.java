/*
 * Mutable holder of three Strings, each null until its setter is called, so a form can fill it
 * field by field before it is serialized.
 */
package com.dalveren.hxhapp.bean;

/**
 * Extra data of a quick consultation order, sent as JSON in extJson.
 */
public class CyleViaExtBean {

    /**
     * The fields have no defaults; one left unset stays null.
     */
    private String patientName;
    private String departmentName;
    private String description;

    public String getPatientName() {
        return patientName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDescription() {
        return description;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

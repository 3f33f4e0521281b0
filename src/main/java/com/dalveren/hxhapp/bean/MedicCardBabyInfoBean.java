/*
 * Holds one baby's name, patient id, birth day, sex and mother's patient id, plus a selection
 * marker.
 */
package com.dalveren.hxhapp.bean;

public class MedicCardBabyInfoBean {

    private String babyName;
    private String patientId;
    private String birthDay;
    private String patSex;
    private String motherPatientId;
    /**
     * The initializer's 0 is overwritten by the constructor, the only one here, so each instance
     * takes the isSelect value passed in. As a public int, it has no getter or setter.
     */
    public int isSelect=0;

    /**
     * All six values come in at once, and the setters below let single fields change afterward
     * without touching isSelect.
     */
    public MedicCardBabyInfoBean(String babyName, String patientId, String birthDay, String patSex, String motherPatientId, int isSelect) {
        this.babyName = babyName;
        this.patientId = patientId;
        this.birthDay = birthDay;
        this.patSex = patSex;
        this.motherPatientId = motherPatientId;
        this.isSelect = isSelect;
    }

    public String getBabyName() {
        return this.babyName;
    }

    public String getBirthDay() {
        return this.birthDay;
    }

    public String getMotherPatientId() {
        return this.motherPatientId;
    }

    public String getPatSex() {
        return this.patSex;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setMotherPatientId(String motherPatientId) {
        this.motherPatientId = motherPatientId;
    }

    public void setPatSex(String patSex) {
        this.patSex = patSex;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

}

/*
 * Carries an order that links a hospital patient to a pharmacy. The hospital, patient card and
 * pharmacy details are set together by the constructor, while barCode, pharmacyOrderNumber and
 * takeStatus start null and can only be filled later through setters.
 */
package com.dalveren.hxhapp.bean;

public class DrugHouseOrderExt {

    /**
     * barCode, pharmacyOrderNumber and takeStatus are not constructor parameters, so they stay
     * null until their setters run.
     */
    private String barCode;
    private String cardNo;
    private String clinicStatus;
    private String hospitalId;
    private String hospitalName;
    private String patientName;
    private String pharmacyAddress;
    /**
     * Kept as a raw string; unlike in DrugHouseBean, no getter here splits it into numbers.
     */
    private String pharmacyCoordinate;
    private String pharmacyId;
    private String pharmacyName;
    private String pharmacyOrderNumber;
    private String pharmacyPhone;
    /**
     * takeStatus and clinicStatus are free strings; this class defines and checks no values for
     * them.
     */
    private String takeStatus;

    /**
     * The parameter order differs from the field order: cardNo comes third and patientName fourth,
     * before clinicStatus, so positional calls must follow this list, not the field list. No
     * argument is checked, so a null is stored as given.
     */
    public DrugHouseOrderExt(String hospitalId, String hospitalName,
                             String cardNo, String patientName, String clinicStatus,
                             String pharmacyId, String pharmacyName, String pharmacyAddress,
                             String pharmacyCoordinate, String pharmacyPhone) {
        super();
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.cardNo = cardNo;
        this.patientName = patientName;
        this.clinicStatus = clinicStatus;
        this.pharmacyId = pharmacyId;
        this.pharmacyName = pharmacyName;
        this.pharmacyAddress = pharmacyAddress;
        this.pharmacyCoordinate = pharmacyCoordinate;
        this.pharmacyPhone = pharmacyPhone;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getClinicStatus() {
        return clinicStatus;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getPharmacyCoordinate() {
        return pharmacyCoordinate;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getPharmacyOrderNumber() {
        return pharmacyOrderNumber;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public String getTakeStatus() {
        return takeStatus;
    }

    /**
     * Setters overwrite each field without checks, so a value set by the constructor can be
     * replaced later.
     */
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setClinicStatus(String clinicStatus) {
        this.clinicStatus = clinicStatus;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public void setPharmacyCoordinate(String pharmacyCoordinate) {
        this.pharmacyCoordinate = pharmacyCoordinate;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setPharmacyOrderNumber(String pharmacyOrderNumber) {
        this.pharmacyOrderNumber = pharmacyOrderNumber;
    }

    public void setPharmacyPhone(String pharmacyPhone) {
        this.pharmacyPhone = pharmacyPhone;
    }

    public void setTakeStatus(String takeStatus) {
        this.takeStatus = takeStatus;
    }

}

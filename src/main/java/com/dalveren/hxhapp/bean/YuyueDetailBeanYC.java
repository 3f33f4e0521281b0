/*
 * Read-only detail record for one booking. Every field except the inspection file list is a String
 * with only a getter, so each stays null unless filled by reflection, as a JSON parser does, and
 * any field absent from the response stays null. Ages, weeks and dates are kept as text, so a
 * screen that compares or computes with them must null-check and parse them itself. The class does
 * no validation and holds no logic beyond returning each field.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * Detail of one booking (amniocentesis, DNA, ultrasound or referral). Codes are Strings as the server sends them; the screen maps them to text.
 */
public class YuyueDetailBeanYC {

    /**
     * A field-name-based parser matches these names as keys, so renaming a field stops it being
     * filled from the same response.
     */
    private String address;
    private String age;
    private String appointment;
    private String birthdate;
    private String cafch;
    /**
     * cancelDate and cancelStatus are separate fields and nothing here ties them together, so a
     * status may arrive without a date or the reverse.
     */
    private String cancelDate;
    private String cancelStatus;
    private String cardHospitalName;
    private String checkUnit;
    private String contactPhone;
    private String createDate;
    private String dayPart;
    /**
     * dn and dnValue are two independent Strings; nothing here derives one from the other.
     */
    private String dn;
    private String dnValue;
    private String doctorPhone;
    private String documentType;
    private String edc;
    private String embryo;
    private String ext1;
    private String ext2;
    private String failureReason;
    private String fatherChr;
    private String gender;
    /**
     * gestationalWeek and gestationalWeeks are distinct fields with distinct getters, filled from
     * separate keys. Read the one the screen expects rather than assuming they match.
     */
    private String gestationalWeek;
    private String gestationalWeeks;
    /**
     * highRisk, hiv, hypertension, rh and syphilis are code Strings, not booleans, so compare them
     * as text and handle null before calling methods on them.
     */
    private String highRisk;
    private String hiv;
    private String hypertension;
    private String icno;
    private String idCard;
    private String ivfet;
    private String motherChr;
    private String opinion;
    private String otherReasons;
    private String outThreeDays;
    /**
     * outpatientDate and outpatientTime are two separate Strings; nothing here joins them.
     */
    private String outpatientDate;
    private String outpatientDoctorName;
    private String outpatientTime;
    private String patientName;
    private String pregnantWoman;
    private String processDate;
    private String processResult;
    private String reason;
    private String reasonForRefusal;
    private String referralDoctorName;
    private String referralHospitalName;
    /**
     * reservationStatus and status are separate codes, and this class does not decide between them
     * when both are set.
     */
    private String reservationStatus;
    private String reviewDoctorName;
    private String rh;
    /**
     * sendSms is a String code rather than a boolean, and is paired with sendSmsDate.
     */
    private String sendSms;
    private String sendSmsDate;
    /**
     * shousuoValue and shuzhangValue are kept as unparsed Strings. Turning them into numbers needs
     * a parse that can fail on null, empty or non-numeric text.
     */
    private String shousuoValue;
    private String shuzhangValue;
    private String status;
    private String syphilis;
    private String tel;
    private String userName;
    private String ycCause;
    private String yuyueDate;
    /**
     * This is the only field that is not a String: a list of ImgFileBean that stays null when the
     * response lacks the key and may also be empty.
     */
    private List<ImgFileBean> inspectionDataFile;

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAppointment() {
        return appointment;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCafch() {
        return cafch;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public String getCardHospitalName() {
        return cardHospitalName;
    }

    public String getCheckUnit() {
        return checkUnit;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDayPart() {
        return dayPart;
    }

    public String getDn() {
        return dn;
    }

    public String getDnValue() {
        return dnValue;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getEdc() {
        return edc;
    }

    public String getEmbryo() {
        return embryo;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getFatherChr() {
        return fatherChr;
    }

    public String getGender() {
        return gender;
    }

    public String getGestationalWeek() {
        return gestationalWeek;
    }

    public String getGestationalWeeks() {
        return gestationalWeeks;
    }

    public String getHighRisk() {
        return highRisk;
    }

    public String getHiv() {
        return hiv;
    }

    public String getHypertension() {
        return hypertension;
    }

    public String getIcno() {
        return icno;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIvfet() {
        return ivfet;
    }

    public String getMotherChr() {
        return motherChr;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getOtherReasons() {
        return otherReasons;
    }

    public String getOutThreeDays() {
        return outThreeDays;
    }

    public String getOutpatientDate() {
        return outpatientDate;
    }

    public String getOutpatientDoctorName() {
        return outpatientDoctorName;
    }

    public String getOutpatientTime() {
        return outpatientTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPregnantWoman() {
        return pregnantWoman;
    }

    public String getProcessDate() {
        return processDate;
    }

    public String getProcessResult() {
        return processResult;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonForRefusal() {
        return reasonForRefusal;
    }

    public String getReferralDoctorName() {
        return referralDoctorName;
    }

    public String getReferralHospitalName() {
        return referralHospitalName;
    }

    public String getReservationStatus() {
        return reservationStatus;
    }

    public String getReviewDoctorName() {
        return reviewDoctorName;
    }

    public String getRh() {
        return rh;
    }

    public String getSendSms() {
        return sendSms;
    }

    public String getSendSmsDate() {
        return sendSmsDate;
    }

    public String getShousuoValue() {
        return shousuoValue;
    }

    public String getShuzhangValue() {
        return shuzhangValue;
    }

    public String getStatus() {
        return status;
    }

    public String getSyphilis() {
        return syphilis;
    }

    public String getTel() {
        return tel;
    }

    public String getUserName() {
        return userName;
    }

    public String getYcCause() {
        return ycCause;
    }

    public String getYuyueDate() {
        return yuyueDate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this record.
     */
    public List<ImgFileBean> getInspectionDataFile() {
        return inspectionDataFile;
    }
}

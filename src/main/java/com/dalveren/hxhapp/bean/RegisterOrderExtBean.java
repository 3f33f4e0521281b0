/*
 * Holds the patient, doctor, hospital and number-source details of one registration order. The
 * constructor sets these fields once, and the getters read them back. Only LocInfo can be changed
 * after construction. appointmentType is never assigned inside the class, so it reads null unless
 * something outside these methods sets it. getNumSourceTimeStr turns the numeric time-slot code
 * into a Chinese display label.
 */
package com.dalveren.hxhapp.bean;

public class RegisterOrderExtBean {

    private String patientId;
    private String medicareno;
    private String numSourceTime;
    private String numSourceDate;
    private String patientname;
    private String patientidcardno;
    private String patientsex;
    private String patienttelephone;

    private String doctorName;
    private String offlinePositionName;
    private String offlinePositionId;
    private String hospitalId;
    private String doctorHospitalName;
    private String doctorId;
    private Object appointmentType;

    /**
     * Mutable location text and the one field with a setter; getLocInfo and setLocInfo use the
     * capitalised name as it stands.
     */
    private String LocInfo;

    public void setLocInfo(String locInfo) {
        LocInfo = locInfo;
    }

    public String getLocInfo() {
        return LocInfo;
    }

    public Object getAppointmentType() {
        return appointmentType;
    }

    /**
     * Takes fourteen strings in field order, so swapping two arguments such as numSourceTime and
     * numSourceDate still compiles but stores wrong values; LocInfo and appointmentType are left
     * unset.
     */
    public RegisterOrderExtBean(String patientId, String medicareno,
                                String numSourceTime, String numSourceDate, String patientname, String patientidcardno, String patientsex,
                                String patienttelephone, String doctorName, String offlinePositionName, String offlinePositionId,
                                String hospitalId, String doctorHospitalName, String doctorId) {
        this.patientId = patientId;
        this.medicareno = medicareno;
        this.numSourceTime = numSourceTime;
        this.numSourceDate = numSourceDate;
        this.patientname = patientname;
        this.patientidcardno = patientidcardno;
        this.patientsex = patientsex;
        this.patienttelephone = patienttelephone;
        this.doctorName = doctorName;
        this.offlinePositionName = offlinePositionName;
        this.offlinePositionId = offlinePositionId;
        this.hospitalId = hospitalId;
        this.doctorHospitalName = doctorHospitalName;
        this.doctorId = doctorId;
    }

    public String getDoctorHospitalName() {
        return doctorHospitalName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getMedicareno() {
        return medicareno;
    }

    public String getNumSourceDate() {
        return numSourceDate;
    }

    public String getNumSourceTime() {
        return numSourceTime;
    }

    /**
     * Maps the raw slot code to a label: "1" gives 上午 (morning), "2" gives 下午 (afternoon) and "3"
     * gives 夜诊 (night clinic); any other value, for example "4" or an empty string, falls through
     * to 全天 (all day).
     */
    public String getNumSourceTimeStr() {
        // A String switch calls hashCode on numSourceTime, so a null code throws
        // NullPointerException instead of reaching the default branch.
        switch (numSourceTime) {
            case "1":
                return "上午";
            case "2":
                return "下午";
            case "3":
                return "夜诊";
            default:
                return "全天";
        }
    }

    public String getOfflinePositionId() {
        return offlinePositionId;
    }

    public String getOfflinePositionName() {
        return offlinePositionName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientidcardno() {
        return patientidcardno;
    }

    public String getPatientname() {
        return patientname;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public String getPatienttelephone() {
        return patienttelephone;
    }


}

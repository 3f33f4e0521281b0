/*
 * Carries one report's list-level fields: identifiers, dates, status strings and read and mail
 * flags. Only ic and isCheck have setters, and no other field is assigned inside the class. The
 * three state flags start false and, with no setter here, stay false unless something outside
 * these methods changes them.
 */
package com.dalveren.hxhapp.bean;

public class ReportBean {

    private String checkReportDetailId;

    private String ic;
    private boolean mailAbility;
    private boolean readState;
    private String analyzeReportId;
    private String createDate;
    private String state;
    private String analyzeStatus;
    private String checkDate;
    private String digest;
    private String hospitalId;
    private String isCheck;

    /**
     * The getter sits above the field it returns; Java resolves the field regardless of
     * declaration order.
     */
    public String getExt1() {
        return ext1;
    }

    private String ext1;
    /**
     * These defaults are what isState1 to isState3 return while nothing else writes the flags.
     */
    private boolean state1 = false;
    private boolean state2 = false;
    private boolean state3 = false;


    public boolean isMailAbility() {
        return mailAbility;
    }

    public boolean isReadState() {
        return readState;
    }


    public String getAnalyzeReportId() {
        return analyzeReportId;
    }

    public String getAnalyzeStatus() {
        return analyzeStatus;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckReportDetailId() {
        return checkReportDetailId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDigest() {
        return digest;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getState() {
        return state;
    }

    public boolean isState1() {
        return state1;
    }

    public boolean isState2() {
        return state2;
    }

    public boolean isState3() {
        return state3;
    }


}

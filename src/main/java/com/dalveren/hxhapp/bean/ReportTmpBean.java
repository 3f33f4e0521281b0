/*
 * Snapshot of six report identifiers and dates that the constructor fills once and that only
 * getters expose; each field matches the same-named field in ReportBean.
 */
package com.dalveren.hxhapp.bean;

public class ReportTmpBean {

    /**
     * The argument order differs from the getter order, and all six arguments are strings, so a
     * misplaced argument compiles silently, for example passing checkDate where digest is
     * expected.
     */
    public ReportTmpBean(String analyzeReportId, String hospitalId, String ic, String checkReportDetailId, String digest, String checkDate) {
        this.analyzeReportId = analyzeReportId;
        this.hospitalId = hospitalId;
        this.ic = ic;
        this.checkReportDetailId = checkReportDetailId;
        this.digest = digest;
        this.checkDate = checkDate;
    }

    private String analyzeReportId;
    private String hospitalId;
    private String ic;
    private String checkReportDetailId;
    private String digest;
    private String checkDate;


    public String getAnalyzeReportId() {
        return analyzeReportId;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckReportDetailId() {
        return checkReportDetailId;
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


}

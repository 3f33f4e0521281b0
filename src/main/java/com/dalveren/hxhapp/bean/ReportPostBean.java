/*
 * Mutable record of one report with fourteen string fields, each with a matching getter and setter
 * and no checks or conversion in between. Numeric-looking values such as pages and state flags
 * such as mailState and printState are kept as strings, so callers must parse or compare them
 * themselves. A null or empty value passes through unchanged.
 */
package com.dalveren.hxhapp.bean;

public class ReportPostBean {

    private String barcode;
    private String checkDate;
    private String createDate;
    private String hospitalId;
    private String id;
    private String inspectionId;
    private String isCheck;
    /**
     * Holds JSON text verbatim; the class never parses it, so malformed content is only noticed by
     * whatever reads it.
     */
    private String itemJson;
    private String mailState;
    private String motherId;
    /**
     * Page count kept as text, for example "3"; converting it to a number is left to the caller,
     * which must handle null or non-numeric input.
     */
    private String pages;
    private String patientId;
    private String printState;
    private String reportName;


    public String getBarcode() {
        return barcode;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getId() {
        return id;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public String getItemJson() {
        return itemJson;
    }

    public String getMailState() {
        return mailState;
    }

    public String getMotherId() {
        return motherId;
    }

    public String getPages() {
        return pages;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPrintState() {
        return printState;
    }

    public String getReportName() {
        return reportName;
    }


    /**
     * Setters store the argument directly with no validation, so null clears a field and repeated
     * calls simply overwrite it.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public void setItemJson(String itemJson) {
        this.itemJson = itemJson;
    }

    public void setMailState(String mailState) {
        this.mailState = mailState;
    }

    public void setMotherId(String motherId) {
        this.motherId = motherId;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPrintState(String printState) {
        this.printState = printState;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}

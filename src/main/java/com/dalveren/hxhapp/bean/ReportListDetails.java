/*
 * Public-field report list entry with every field of ReportDetails except imageList and
 * resultState, so values can be copied across field by field; reportDetail starts null.
 */
package com.dalveren.hxhapp.bean;

public class ReportListDetails {
    public String createDate;//订单创建时间
    public String state;//订单状态
    public boolean readState;//阅读状态
    public String analyzeReportId;
    public String analyzeStatus;
    public String checkDate;//检验日期
    public String checkReportDetailId;//检验报告信息Id
    public String hospitalId;//医院编码
    public String analyzeDate;
    public String photo;
    public String questionText;
    public String analyzeText;
    public String medicalCardExt;//就诊卡号hid
    public CheckReportDetails2 reportDetail;
}

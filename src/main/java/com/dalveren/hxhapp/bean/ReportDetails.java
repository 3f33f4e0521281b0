/*
 * Public-field container for one analysed report: ids, dates, question and analysis text, an image
 * list and a nested CheckReportDetails2 record. Nothing here initialises imageList or
 * reportDetail, so both start null.
 */
package com.dalveren.hxhapp.bean;

import java.util.ArrayList;

public class ReportDetails {

    public String analyzeDate;
    public String analyzeReportId;
    public String analyzeStatus;
    public String analyzeText;
    public String checkDate;
    public String checkReportDetailId;
    public String createDate;
    public String hospitalId;
    public String photo;
    public String questionText;
    public String state;
    public String medicalCardExt;//就诊卡号hid
    public boolean readState;

    public ArrayList<String> imageList;
    public CheckReportDetails2 reportDetail;
    public String resultState;


}

package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * 说明：检验报告的详情 页面  主数据（检验pdf 预览）
 * 姓名 性别 年龄 送检科室等等 的 数据均是主数据，
 * 同时包含了队友的数据。
 */

public class CheckReportDetails {

    /**
     * checkReportDetailId : 4028954b5bd60bc4015bd620bad40000
     * orderName : AB型
     * doctor : 00000001
     * patientId : 4028954b5bd60bc4015bd620b9a80001
     * specimen : HUMN
     * barCode : 05100000000008
     * checkReport : null  //工单号
     * checkReportDetailItems : []
     */

    public String checkReportDetailId = "";
    /**
     * These String fields start as "", so any field never assigned reads as "" rather than null.
     * checkReport and checkReportDetailItems have no default and stay null.
     */
    public String sex = "";
    public String diagnoses = "";
    public String department = "";
    public String orderName = "";
    public String hospitalId = "";
    public String type = "";
    public String doctor = "";
    public String cardNo = "";
    public String patientId = "";
    public String specimen = "";
    public String age = "";
    public String name = "";
    public String barCode = "";
    public String createDate = "";
    public String motherId = "";
    /**
     * checkReport is typed Object because the sample shows null. Per the note it carries the work
     * order number.
     */
    public Object checkReport;
    public List<CheckReportDetailItemsEntity> checkReportDetailItems;

    /**
     * A non-static inner class, so every instance holds a reference to an outer CheckReportDetails
     * and cannot be created without one.
     */
    public class CheckReportDetailItemsEntity {
        /**
         * checkReportDetailItemId : 4028954b5bd60bc4015bd6211390000e
         * testCode : 0606
         * testName : 白细胞计算
         * result : po
         * units : ×
         * ranges :
         * resultFlag : abnormal_CP
         * checkReportDetail : null
         * checkReportDetailId :
         * specimenEstimate : ee
         * specimenSource :
         * lmp :
         * tbs : lmp
         * cellQuantity : quan
         * makeGlass : ,un
         * sort : 2
         */



        public String checkReportDetailItemId;
        /**
         * Unlike the outer fields, these have no "" default and are null until assigned.
         */
        public String testCode;
        public String testName;
        public String result;
        public String units;
        public String ranges;
        public String resultFlag;
        public String createDate;
        public String checkReportDetailId;
        public String specimenEstimate;
        public String specimenSource;
        public String lmp;
        public String tbs;
        public String cellQuantity;
        public String makeGlass;
        public String sort;
        public Object checkReportDetail;

    }


}

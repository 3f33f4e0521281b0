package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * 说明：检验报告的详情 页面  主数据（检验pdf 预览）
 * 姓名 性别 年龄 送检科室等等 的 数据均是主数据，
 * 同时包含了队友的数据。
 */

public class CheckReportDetails2 {

    /**
     * Unlike CheckReportDetails, none of these fields default to "", so each is null until
     * assigned. The item list here is named reportDetailItems.
     */
    public String sex;/// 这一个是 性别
    public String diagnoses;////  诊断
    public String department;/// 健康科室
    public String orderName;/// 似乎 条形码下面的内容
    public String type; /// 检查类型
    public String cardNo;   //// 卡片号
    public String specimen;/// 送检类型：
    public String name; //// 送检名称：
    public String barCode;/// 条形码
    public String age; /// 年龄

    public String doctor; ////报告人名称 同
    public String remark;   /// 检验报告专用
    public String patientId;
    public List<CheckReportDetailItemsEntity> reportDetailItems;


    /**
     * Same simple name as the inner class of CheckReportDetails, but a different type. It is also
     * non-static, so it needs an outer CheckReportDetails2 to exist.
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

        public String result;/// 结果
        public String testName;/// 试验名称
        public String testCode;/// 试验代码 (检验的 代码)
        public String checkReportDetailId;
        public String ranges;///范围
        public String units;////单位

        public String checkReportDetailItemId;  /// 试验详情的 id
        public String resultFlag;
        public String createDate;

        public String specimenEstimate;
        public String specimenSource;
        public String lmp; //LMP
        public String tbs; /// 标本描述(规范)
        public String cellQuantity;//  细胞数量
        public String makeGlass; /// 制片时间
        public String sort;
        public Object checkReportDetail;

    }


}

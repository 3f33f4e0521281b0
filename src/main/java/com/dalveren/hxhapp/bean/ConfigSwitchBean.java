package com.dalveren.hxhapp.bean;

public class ConfigSwitchBean {

    /**
     * hospitalizedSessionEnabled : Y
     * reportMailEnabled : Y
     * initialScreeningEnabled : Y
     * advancePaymentEnabled : Y
     */
    public String hospitalizedSessionEnabled;//门诊结果
    /**
     * Each switch is a String, "Y" in the sample. Comparing as "Y".equals(field) treats null as
     * off instead of throwing.
     */
    public String reportMailEnabled;//报告邮寄
    public String initialScreeningEnabled;//初筛项目
    public String advancePaymentEnabled;//预约缴费
}

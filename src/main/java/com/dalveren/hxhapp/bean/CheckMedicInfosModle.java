/*
 * Describes one order line inside a fee category: the item or drug name in arcmiDesc, how and how
 * often it is taken, its destination, quantity and unit, unit price and amount. It also carries
 * drug details such as maker, specification, dosage form, quality level and daily split. Every
 * field is a String with a plain getter and setter and no checks, and clinicInifoId is declared
 * last with its own accessors.
 */
package com.dalveren.hxhapp.bean;

public class CheckMedicInfosModle {

    /**
     * id : 2c9481fa5fd58f83015fde9cd9580001
     * doing : 每日3次
     * usage : 口服
     * arcmiDesc : 天麻丸
     * toLoc : 14院
     * qty : 120
     * drugUnit : 袋
     * amt : 120.00
     */


    private String id;
    private String doing;//  在哪 做什么的 地址 字段
    private String usage;
    private String arcmiDesc;
    private String factoryName;
    private String toLoc;//  14院
    /**
     * qty, price and amt are separate Strings stored exactly as given, like the sample's qty "120"
     * and amt "120.00". Nothing here recomputes amt from qty and price, so callers must keep them
     * consistent.
     */
    private String qty;
    /**
     * drugUnit is held apart from qty, and the class never joins the two. A quantity label such as
     * "120 袋" must be built by the caller.
     */
    private String drugUnit;
    private String amt;
    private String specification; /// 规格
    private String dosageForm; /// 剂型
    private String qualityLevel; /// 质量级别
    private String split; /// 这个 1 天多少 次
    private String price;


    public String getId() {
        return id;
    }

    public String getDoing() {
        return doing;
    }

    public String getUsage() {
        return usage;
    }

    public String getArcmiDesc() {
        return arcmiDesc;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getToLoc() {
        return toLoc;
    }

    public String getQty() {
        return qty;
    }

    public String getDrugUnit() {
        return drugUnit;
    }

    public String getAmt() {
        return amt;
    }

    public String getSpecification() {
        return specification;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public String getQualityLevel() {
        return qualityLevel;
    }

    public String getSplit() {
        return split;
    }

    public String getPrice() {
        return price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDoing(String doing) {
        this.doing = doing;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setArcmiDesc(String arcmiDesc) {
        this.arcmiDesc = arcmiDesc;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public void setToLoc(String toLoc) {
        this.toLoc = toLoc;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setDrugUnit(String drugUnit) {
        this.drugUnit = drugUnit;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    public void setQualityLevel(String qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    /**
     * The field and both of its accessors use the spelling clinicInifoId, so callers must match
     * it.
     */
    private String clinicInifoId;


    public String getClinicInifoId() {
        return clinicInifoId;
    }


    public void setClinicInifoId(String clinicInifoId) {
        this.clinicInifoId = clinicInifoId;
    }
}

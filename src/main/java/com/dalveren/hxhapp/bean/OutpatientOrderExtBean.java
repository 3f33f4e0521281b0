/*
 * Holds two strings that only the two-argument constructor sets; there are no setters, so both are
 * fixed after construction.
 */
package com.dalveren.hxhapp.bean;

/**
 * 创建门诊订单ext参数
 */
public class OutpatientOrderExtBean {


    private String hospitalId;
    private String cardNo;

    /**
     * This no-argument form leaves both fields null.
     */
    public OutpatientOrderExtBean() {
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public OutpatientOrderExtBean(String hospitalId, String cardNo) {

        this.hospitalId = hospitalId;
        this.cardNo = cardNo;
    }
}

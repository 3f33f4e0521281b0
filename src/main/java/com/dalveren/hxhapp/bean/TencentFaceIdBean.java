/*
 * Response wrapper that holds a status code, message, sequence number and transaction time around
 * a nested result bean; it has getters only, so result stays null unless set from outside the
 * class.
 */
package com.dalveren.hxhapp.bean;

public class TencentFaceIdBean {

    private TencentFaceIdResultBean result;
    private String code;
    private String msg;
    private String bizSeqNo;
    private String transactionTime;

    public TencentFaceIdResultBean getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getBizSeqNo() {
        return bizSeqNo;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

}

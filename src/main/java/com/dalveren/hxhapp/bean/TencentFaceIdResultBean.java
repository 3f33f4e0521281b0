/*
 * Read-only result record with a face id, a success flag, an order number, a sequence number and a
 * transaction time. The success flag is read through getSuccess rather than isSuccess, and it
 * defaults to false.
 */
package com.dalveren.hxhapp.bean;

public class TencentFaceIdResultBean {

    private String faceId;
    private boolean success;
    private String orderNo;
    private String bizSeqNo;
    private String transactionTime;

    public String getFaceId() {
        return faceId;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getBizSeqNo() {
        return bizSeqNo;
    }

    public String getTransactionTime() {
        return transactionTime;
    }
}

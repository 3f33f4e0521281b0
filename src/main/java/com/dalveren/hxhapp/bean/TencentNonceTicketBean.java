/*
 * Read-only group of eight string fields, from nonceStr to wbappid, each exposed by a getter and
 * none assigned inside the class, so every value reads null unless set from outside these methods;
 * nothing here checks or combines them.
 */
package com.dalveren.hxhapp.bean;

public class TencentNonceTicketBean {

    private String nonceStr;
    private String orderNo;
    private String sdkLicense;
    private String sign;
    private String ticket;
    private String userId;
    private String version;
    private String wbappid;

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSdkLicense() {
        return sdkLicense;
    }

    public String getSign() {
        return sign;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public String getWbappid() {
        return wbappid;
    }
}

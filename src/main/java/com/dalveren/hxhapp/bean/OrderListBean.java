/*
 * Holds one order's summary with its line items; every field is private with a getter only, so
 * values come only from reflection.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class OrderListBean {

    private String amount;
    private String createDate;
    private String extJson;
    private String module;
    private String motherId;
    private String motherName;
    private String orderId;
    private String orderNum;
    private String payType;
    private String paymentDate;
    /**
     * refund is an int, so an order with no refund value reads as 0 rather than null.
     */
    private int refund;
    private String status;
    private List<OrderCommonItem> items;

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getExtJson() {
        return extJson;
    }

    /**
     * Returns the stored list itself, or null when none was filled, so callers must check for null
     * before iterating.
     */
    public List<OrderCommonItem> getItems() {
        return items;
    }

    public String getModule() {
        return module;
    }

    public String getMotherId() {
        return motherId;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPayType() {
        return payType;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public int getRefund() {
        return refund;
    }

    public String getStatus() {
        return status;
    }

}

/*
 * Holds one order's detail as read-only values plus its line items; only orderStatus can be
 * changed after filling, through its setter.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * 挂号缴费明细
 * */
public class OrderDetailBean {

    private String amount;
    /**
     * check is a Boolean object, not a boolean, so it is null when unset, and unboxing a null into
     * a boolean throws NullPointerException.
     */
    private Boolean check;
    private String createDate;
    private String extJson;
    private String module;
    private String motherId;
    private String motherName;
    private String orderId;
    private String orderNum;
    /**
     * orderStatus and status are separate fields, and setOrderStatus changes only the first.
     */
    private String orderStatus;
    private String payAmount;
    private String payType;
    private String paymentDate;
    /**
     * refund is a string here but an int in OrderListBean, so the two classes read the same order
     * data differently.
     */
    private String refund;
    private String status;
    private List<OrderCommonItem> items;

    public String getAmount() {
        return amount;
    }

    public Boolean getCheck() {
        return check;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getExtJson() {
        return extJson;
    }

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

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getRefund() {
        return refund;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

}

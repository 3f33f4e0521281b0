/*
 * Describes one line item of an order, used in the items lists of OrderDetailBean and
 * OrderListBean; all five fields are read-only strings.
 */
package com.dalveren.hxhapp.bean;

public class OrderCommonItem {

    private String ext;
    private String price;
    private String quantity;
    private String recordId;
    private String recordName;

    public String getExt() {
        return ext;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordName() {
        return recordName;
    }
}

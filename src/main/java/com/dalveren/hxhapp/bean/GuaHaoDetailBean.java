/*
 * Holds one GuaHao detail record as public String fields and has no methods. Every value,
 * including queue numbers and the amount, is text, so callers must parse it before comparing or
 * doing arithmetic.
 */
package com.dalveren.hxhapp.bean;

public class GuaHaoDetailBean {

    public String ext1;
    public String curQueueNo;
    public String clinicTime; // 时间段
    public String remindNo;
    public String review;
    public String hospitalId;
    public String ext2;
    public String asRowid;
    /**
     * Queue counts are Strings like the rest of the fields, so "10" sorts before "9" unless it is
     * parsed first.
     */
    public String totalQueueNum;
    public String id;
    public String apptId;
    public String doctorId;
    public String createDate;
    public String orderId;
    public String haveOrder;
    public String doctorName;
    public String rmb;
    public String offsetQueueNum;
    public String reason;
    public String hospitalName;
    public String cardNo;
    public String takeNoStatus;
    public String clinicDate;
    public String patName;
    public String queueNo;
    public String clinicRange;
    public String clinucAddr;
    public String clinicDep;
    public String clinicStatus;
    public String orderStatus;


}

/*
 * Holds one appointment record as plain String fields: the patient and card, the doctor,
 * department, hospital and address, the queue position, the clinic date, time and day range, and
 * status values for the clinic, queue number taking, order and review. Each field has only a
 * getter and no constructor or setter is declared, so callers can read an instance but cannot
 * change it through this class, and every field stays null unless it is filled from outside the
 * class.
 */
package com.dalveren.hxhapp.bean;

/**
 * 说明：预约记录  以及  预约的模型
 */
public class ApplyClinicBean {

    private String review; /// 评价
    private String id;
    private String cardNo;
    private String patName;
    private String queueNo;     /// 我的号，仅仅显示
    /**
     * queueNo, curQueueNo, offsetQueueNum and totalQueueNum are all Strings. Any arithmetic on
     * queue positions needs the caller to parse them first. Null or non-numeric text must also be
     * handled there, since nothing here checks that the numbers agree with each other.
     */
    private String curQueueNo;
    private String offsetQueueNum;      /// 前面几个吧
    private String totalQueueNum;               //// 一共几个了
    private String clinicDate;  //// 这个为 预约时间
    private String clinicDep;
    private String doctorName;
    private String clinicStatus;     //// 可用于时间颜色
    private String haveOrder;
    private String createDate;
    private String hospitalName;
    private String asRowid;
    private String rmb;
    private String userId;  //// 病人id
    private String doctorId;
    private String apptId;  //// 预约id
    private String takeNoStatus;    /// 可用于取号状态
    /**
     * orderId and orderStatus sit beside haveOrder, and the class enforces no link between them. A
     * record may carry any combination of these three values.
     */
    private String orderId;
    private String orderStatus;
    private String ext1;    /// 这个为取号是否
    private String ext2;    /// 这个为评价
    /**
     * The field and its getter getClinucAddr share this spelling, so callers must use
     * getClinucAddr.
     */
    private String clinucAddr;      /// 地址。
    private String hospitalId;      //// 医院id;


    /**
     * clinicDate, clinicTime and clinicRange are three separate raw Strings. The class neither
     * parses nor joins them, so building a full appointment time from the three is left to
     * callers.
     */
    private String clinicTime;      ///( 时间范围)
    private String clinicRange;         //// (  具体天数)
    private String remindNo;     /// 状态1

    public String getReview() {
        return review;
    }

    public String getId() {
        return id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getPatName() {
        return patName;
    }

    public String getQueueNo() {
        return queueNo;
    }

    public String getCurQueueNo() {
        return curQueueNo;
    }

    public String getOffsetQueueNum() {
        return offsetQueueNum;
    }

    public String getTotalQueueNum() {
        return totalQueueNum;
    }

    public String getClinicDate() {
        return clinicDate;
    }

    public String getClinicDep() {
        return clinicDep;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getClinicStatus() {
        return clinicStatus;
    }

    public String getHaveOrder() {
        return haveOrder;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getAsRowid() {
        return asRowid;
    }

    public String getRmb() {
        return rmb;
    }

    public String getUserId() {
        return userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getApptId() {
        return apptId;
    }

    public String getTakeNoStatus() {
        return takeNoStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getClinucAddr() {
        return clinucAddr;
    }

    public String getClinicTime() {
        return clinicTime;
    }

    public String getClinicRange() {
        return clinicRange;
    }

    public String getRemindNo() {
        return remindNo;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getHospitalId() {
        return hospitalId;
    }
}

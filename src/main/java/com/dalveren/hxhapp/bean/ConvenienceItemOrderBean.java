/*
 * Holds one ordered examination item. It nests the ApplyExamineItemBean it refers to and the
 * ApplyItemsBean category it sits under, alongside the order, appointment, hospital, parent and
 * creation values. Fields have getters only, and the nested beans are null when absent, so chained
 * calls such as getExamineItem().getPrice() need a null check first.
 */
package com.dalveren.hxhapp.bean;

public class ConvenienceItemOrderBean {

    /**
     * id : f94d0ded916a4df9b19927c628df6cf6
     * type : 1
     * examineItem : {"id":"ff8080815daf0dd2015db11adc620006","code":"302","type":"03","hospitalId":"1","parentId":"","formatCode":"","levelSeq":"","levelIndex":"","name":"出入境体检B超","remark":"身高，体重；内科，外科，眼科，耳鼻喉科；血常规，尿常规，大便常规；肝功，HbsAg，HcVAb；B超；","hisId":"","itemId":"","specCode":"","specDesc":"","price":"150.00","version":0}
     * hierarchical : {"id":"ff8080815906aa3d01590b57ff060000","code":"bw","formatCode":"","levelSeq":"","logo":"","levelIndex":"","name":"男外科","parentId":"","hospitalId":"1","file":null}
     * hierarchicalId : ff8080815906aa3d01590b57ff060000
     * orderId : 1023070
     * apptId : f07960e4f08f403799fa8dc69c2f4d88
     * hospitalId : 1
     * motherId :
     */

    private String id;
    private String type;
    private ApplyExamineItemBean examineItem;
    private ApplyItemsBean hierarchical;
    /**
     * hierarchicalId is kept beside the nested hierarchical bean. In the sample it equals
     * hierarchical's id, but nothing here keeps the two in step.
     */
    private String hierarchicalId;
    private String orderId;
    private String apptId;
    private String hospitalId;
    /**
     * In the sample motherId is an empty string. Callers treating it as missing must test for both
     * empty and null.
     */
    private String motherId;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public ApplyExamineItemBean getExamineItem() {
        return examineItem;
    }

    public ApplyItemsBean getHierarchical() {
        return hierarchical;
    }

    public String getHierarchicalId() {
        return hierarchicalId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getApptId() {
        return apptId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getMotherId() {
        return motherId;
    }

    public String getCreateDate() {
        return createDate;
    }
}

package com.dalveren.hxhapp.bean;

/**
 * One report of a report mailing order, sent as JSON in reportMail.item.
 */
public class ReportOrderExtBean {

    private String recordId;
    private String recordName;

    public ReportOrderExtBean(String recordId, String recordName) {
        this.recordId = recordId;
        this.recordName = recordName;
    }
}

/*
 * Wraps one record name behind a getter, and nothing in the class sets it.
 */
package com.dalveren.hxhapp.bean;

public class HosRecordBean {

    private String recordName; // 住院记录

    public String getRecordName() {
        return recordName;
    }
}

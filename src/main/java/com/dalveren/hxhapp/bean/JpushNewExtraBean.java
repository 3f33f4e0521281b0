/*
 * Holds a module name and a record id, read through getters and never set here.
 */
package com.dalveren.hxhapp.bean;

public class JpushNewExtraBean {

    private String module;
    private String recordId; // 问诊或住院记录

    public String getModule() {
        return module;
    }

    public String getRecordId() {
        return recordId;
    }
}

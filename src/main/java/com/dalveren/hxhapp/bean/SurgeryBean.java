/*
 * Fixed pair of an operation name and date; the constructor takes the name first, the reverse of
 * the field order.
 */
package com.dalveren.hxhapp.bean;

public class SurgeryBean {
    private String opDate;
    private String opName;

    public SurgeryBean(String opName, String opDate) {
        this.opName = opName;
        this.opDate = opDate;
    }

    public String getOpDate() {
        return opDate;
    }

    public String getOpName() {
        return opName;
    }
}

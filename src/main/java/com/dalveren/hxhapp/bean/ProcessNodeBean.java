package com.dalveren.hxhapp.bean;

/**
 * One node of a treatment process; state is "history", "current" or another value.
 */
public class ProcessNodeBean {

    private String name;
    private String state;
    private String desc;
    private String time;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }
}

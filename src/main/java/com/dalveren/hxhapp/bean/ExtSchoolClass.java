package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * Wraps a list of schoolHourBean; the list stays null until setList is called.
 */
public class ExtSchoolClass {

    private List<schoolHourBean> list;

    public List<schoolHourBean> getList() {
        return list;
    }

    public void setList(List<schoolHourBean> list) {
        this.list = list;
    }


}

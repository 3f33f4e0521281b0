package com.dalveren.hxhapp.bean;

import java.util.List;

/**
 * Wraps a list of videoModule; the list stays null until setList is called.
 */
public class ExtSchoolClass {

    private List<videoModule> list;

    public List<videoModule> getList() {
        return list;
    }

    public void setList(List<videoModule> list) {
        this.list = list;
    }


}

/*
 * Unit entry with a public id, name and selection marker; isSelect defaults to an empty string,
 * and the name-only and name-plus-marker constructors leave unitsId null.
 */
package com.dalveren.hxhapp.bean;

public class UnitsBaseBean {

    public String unitsId;
    public String unitsName;
    public String isSelect = "";

    public UnitsBaseBean(String unitsName) {
        this.unitsName = unitsName;
    }

    public UnitsBaseBean(String unitsId, String unitsName, String isSelect) {
        this.unitsId = unitsId;
        this.unitsName = unitsName;
        this.isSelect = isSelect;
    }

    public UnitsBaseBean(String unitsName, String isSelect) {
        this.unitsName = unitsName;
        this.isSelect = isSelect;

    }

}

/*
 * Read-only holder with no setters or constructor, so its four Strings, quantity included, stay
 * null unless filled by reflection, as in JSON parsing.
 */
package com.dalveren.hxhapp.bean;

/**
 * One drug of a treatment process.
 */
public class ProcessDrugBean {

    private String name;
    private String spec;
    private String quantity;
    private String uom;

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUom() {
        return uom;
    }
}

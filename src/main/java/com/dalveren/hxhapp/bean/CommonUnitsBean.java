/*
 * Extends UnitsBaseBean with the public fields hisRowId, specClinicGroupId and photo. Both
 * constructors pass the unit id, and the name when given, straight to the parent constructors.
 */
package com.dalveren.hxhapp.bean;

public class CommonUnitsBean extends UnitsBaseBean{

    public CommonUnitsBean(String unitsId) {
        super(unitsId);
    }

    public CommonUnitsBean(String unitsId, String unitsName) {
        super(unitsId, unitsName);
    }

    public String hisRowId;
    public String specClinicGroupId;
    public String photo;

}

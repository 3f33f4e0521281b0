/*
 * Holds one address record as strings and builds a single display line from its region parts. The
 * public isFooter and isSelect flags are mutable and kept apart from the private record fields,
 * which have only getters and so are filled by direct field writes.
 */
package com.dalveren.hxhapp.bean;

public class AddrBean {

    /**
     * The "0" initializer is always replaced, because the only constructor assigns its argument
     * here.
     */
    public String isFooter = "0";
    private String address;
    private String city;
    private String cityId;
    private String defaulted;
    private String district;
    private String districtId;
    private String ext1;
    private String ext2;
    private String id;
    private String phone;
    private String province;
    private String provinceId;
    private String userId;
    private String userName;
    /**
     * Starts at 0 and has no accessor, so callers read and set it directly.
     */
    public int isSelect =0;

    public AddrBean(String isFooter) {
        this.isFooter = isFooter;
    }

    /**
     * Joins province, city, district and address in that order with no separator; string
     * concatenation turns a null part into the text "null", so province null and city "B" start
     * the result with "nullB".
     */
    public String getAddrDetail(){
        return province+city+district+address;
    }
    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDefaulted() {
        return defaulted;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

}

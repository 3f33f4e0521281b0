/*
 * Describes one hospital area: names, address, phone numbers, coordinates, logo and sort order.
 * All of it is read through getters only, so the class never writes its own fields.
 */
package com.dalveren.hxhapp.bean;

public class ItemHospitalArea {

    private String address;

    private String areaId;

    private String areaName;

    private String contactPhone;

    private String createDate;

    private String emailCode;

    private String emergencyPhone;

    private String hospitalId;

    private String hospitalName;

    /**
     * These are primitive doubles, so lat and lng read 0.0 when absent, which cannot be told apart
     * from a real zero coordinate.
     */
    private double lat;

    private double lng;

    /**
     * logo is a String, while logoImage holds the image bean, and neither is derived from the
     * other here.
     */
    private String logo;

    private ImgFileBean logoImage;

    private String module;

    private String recordId;

    /**
     * This is a boxed Integer, so it can be null, and sorting by it needs a null check before
     * unboxing.
     */
    private Integer sort;

    public String getAddress() {
        return this.address;
    }

    public String getAreaId() {
        return this.areaId;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getContactPhone() {
        return this.contactPhone;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getEmailCode() {
        return this.emailCode;
    }

    public String getEmergencyPhone() {
        return this.emergencyPhone;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public String getHospitalName() {
        return this.hospitalName;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getLogo() {
        return this.logo;
    }

    public ImgFileBean getLogoImage() {
        return this.logoImage;
    }

    public String getModule() {
        return this.module;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public Integer getSort() {
        return this.sort;
    }

}

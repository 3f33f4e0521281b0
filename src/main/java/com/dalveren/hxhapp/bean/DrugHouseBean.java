/*
 * Holds one pharmacy's listing details as strings and turns its stored coordinate string into a
 * numeric latitude and longitude on demand. Both coordinate getters parse pharmacyCoordinate
 * afresh on every call, with the same checks, so setPharmacyCoordinate changes their results at
 * once.
 */
package com.dalveren.hxhapp.bean;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DrugHouseBean {

    private String alreadyInUse;
    private String city;
    private String closeTime;
    private String distance;
    private String district;
    private String inStock;
    private String openTime;
    private String pharmacyAddress;
    private String pharmacyBasename;
    /**
     * The values that getLatitude and getLongitude return come from this string.
     */
    private String pharmacyCoordinate;
    private String pharmacyId;
    private String pharmacyImage;
    private String pharmacyName;
    private String pharmacyNumber;
    private String pharmacyPhone;
    private String pharmacyType;
    private String price;
    private String province;

    private double Latitude;
    private double Longitude;

    public String getAlreadyInUse() {
        return alreadyInUse;
    }

    public String getCity() {
        return city;
    }

    public String getCloseTime() {
        return closeTime;
    }

    /**
     * distance and price are kept as strings, unparsed.
     */
    public String getDistance() {
        return distance;
    }

    public String getDistrict() {
        return district;
    }

    public String getInStock() {
        return inStock;
    }

    // 坐标格式为 "经度|纬度"
    public double getLatitude() {
        // A null or empty string, or one of ten characters or fewer, skips parsing and gives 0.0,
        // so a caller cannot tell a missing coordinate from a real 0.0.
        if (!TextUtils.isEmpty(this.pharmacyCoordinate)&&this.pharmacyCoordinate.length()>10){
            // split takes a regex, so the bar is escaped; unescaped, it would match the empty
            // string and split between every character.
            String []parts = this.pharmacyCoordinate.split("\\|");
            // Exactly two parts are needed. For example, "104.065735|30.659462" splits into
            // 104.065735 and 30.659462, and this method returns the second. A trailing bar such as
            // "104.065735|" yields one part, because split drops trailing empty strings, and so
            // gives 0.0. A part that is not a decimal number makes BigDecimal throw
            // NumberFormatException, which is not caught here.
            if (parts!= null&&parts.length==2){
                return new BigDecimal(parts[1]).doubleValue();
            }
        }
        return 0.0;
    }

    public double getLongitude() {

        // Same checks as getLatitude, but returns parts[0], the first value, or 0.0 when the
        // string is too short or does not split into exactly two parts.
        if (!TextUtils.isEmpty(this.pharmacyCoordinate)&&this.pharmacyCoordinate.length()>10){
            String []parts = this.pharmacyCoordinate.split("\\|");
            if (parts!= null&&parts.length==2){
                return new BigDecimal(parts[0]).doubleValue();
            }
        }
        return 0.0;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getPharmacyBasename() {
        return pharmacyBasename;
    }

    public String getPharmacyCoordinate() {
        return pharmacyCoordinate;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public String getPharmacyImage() {
        return pharmacyImage;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getPharmacyNumber() {
        return pharmacyNumber;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public String getPharmacyType() {
        return pharmacyType;
    }

    public String getPrice() {
        return price;
    }

    public String getProvince() {
        return province;
    }

    public void setAlreadyInUse(String alreadyInUse) {
        this.alreadyInUse = alreadyInUse;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setInStock(String inStock) {
        this.inStock = inStock;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public void setPharmacyBasename(String pharmacyBasename) {
        this.pharmacyBasename = pharmacyBasename;
    }

    public void setPharmacyCoordinate(String pharmacyCoordinate) {
        this.pharmacyCoordinate = pharmacyCoordinate;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public void setPharmacyImage(String pharmacyImage) {
        this.pharmacyImage = pharmacyImage;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setPharmacyNumber(String pharmacyNumber) {
        this.pharmacyNumber = pharmacyNumber;
    }

    public void setPharmacyPhone(String pharmacyPhone) {
        this.pharmacyPhone = pharmacyPhone;
    }

    public void setPharmacyType(String pharmacyType) {
        this.pharmacyType = pharmacyType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}

/*
 * Carries three price values as floats, with a getter and setter for each and no checks on the
 * values set.
 */
package com.dalveren.hxhapp.bean;

public class CyleViaPriceBean {
    /**
     * Unset prices read as 0.0f, so they look the same as a real zero price, and negative values
     * are kept as given.
     */
    private float quickInterrogationDoctorPrice;
    private float quickInterrogationSharePrice;
    private float shareAnswerPrice;

    public float getQuickInterrogationDoctorPrice() {
        return quickInterrogationDoctorPrice;
    }

    public float getQuickInterrogationSharePrice() {
        return quickInterrogationSharePrice;
    }

    public float getShareAnswerPrice() {
        return shareAnswerPrice;
    }

    public void setQuickInterrogationDoctorPrice(float quickInterrogationDoctorPrice) {
        this.quickInterrogationDoctorPrice = quickInterrogationDoctorPrice;
    }

    public void setQuickInterrogationSharePrice(float quickInterrogationSharePrice) {
        this.quickInterrogationSharePrice = quickInterrogationSharePrice;
    }

    public void setShareAnswerPrice(float shareAnswerPrice) {
        this.shareAnswerPrice = shareAnswerPrice;
    }
}

/*
 * Describes one class listing with its doctor, pricing, free-access window, schedule, logos,
 * ratings and a list of videoModule lessons. Outside code can change only three fields: collected
 * and recommend through setters, and the public isSelect string directly. No other field is
 * assigned inside the class, so each keeps its Java default (null, 0, 0.0f or false) unless set
 * from outside these methods.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class SchoolClassDetailBean {

    private int buyTimes;
    private int catagory;
    private boolean collected;
    private boolean comments;
    private String createDate;
    private DocSimpleInfoBean doctor;
    private String doctorId;
    private String endTime;
    private String gratisEndDate;
    private String gratisStartDate;
    private String id;
    private boolean isBuy;
    /**
     * Kept as a String rather than a boolean, so this flag must be compared as text.
     */
    private String isfGratis;
    private List<videoModule> listSchoolHour;
    private String liveStartDate;
    private String logo;
    private ImgFileBean logoFile;
    private int pageviews;
    private int recommend;
    private String recommendDate;
    /**
     * score and totalPrice are floats, so a price such as 0.1 is stored approximately, and exact
     * money arithmetic needs a conversion first.
     */
    private float score;
    private String shareBuy;
    private String startTime;
    private int state;
    private String summary;
    private String title;
    private int total;
    private float totalPrice;
    private int type;
    private ImgFileBean verticalLogoFile;
    /**
     * Public selection marker that starts as "0"; unlike the other fields, code reads and writes
     * it directly rather than through accessors.
     */
    public String isSelect = "0";

    public int getBuyTimes() {
        return buyTimes;
    }

    public int getCatagory() {
        return catagory;
    }

    public String getCreateDate() {
        return createDate;
    }

    public DocSimpleInfoBean getDoctor() {
        return doctor;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGratisEndDate() {
        return gratisEndDate;
    }

    public String getGratisStartDate() {
        return gratisStartDate;
    }

    public String getId() {
        return id;
    }

    public String getIsfGratis() {
        return isfGratis;
    }

    public List<videoModule> getListSchoolHour() {
        return listSchoolHour;
    }

    public String getLiveStartDate() {
        return liveStartDate;
    }

    public String getLogo() {
        return logo;
    }

    public ImgFileBean getLogoFile() {
        return logoFile;
    }

    public int getPageviews() {
        return pageviews;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getRecommendDate() {
        return recommendDate;
    }

    public float getScore() {
        return score;
    }

    public String getShareBuy() {
        return shareBuy;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public int getType() {
        return type;
    }

    public ImgFileBean getVerticalLogoFile() {
        return verticalLogoFile;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isComments() {
        return comments;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * One of only two setters; recommend is an int, so any value, including 0 or a negative, is
     * accepted without checks.
     */
    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}

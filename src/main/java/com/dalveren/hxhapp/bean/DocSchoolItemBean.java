/*
 * Describes one class listing with pricing, free-period dates, purchase counts and a nested doctor
 * summary, exposed only through getters. No field is assigned by any method here, so each value
 * stays at the Java default until filled from outside the class's methods.
 */
package com.dalveren.hxhapp.bean;

public class DocSchoolItemBean {

    /**
     * Its getter is isBuy() rather than getIsBuy(); the boolean defaults to false.
     */
    private boolean isBuy;                            //课堂是否购买
    private int buyTimes;                                //购买次数
    private int catagory;                                //私人、公开课堂
    private String createDate;
    /**
     * doctor is a nested DocSimpleInfoBean and may be null; doctorId is a separate string, and
     * nothing here keeps the two in step.
     */
    private DocSimpleInfoBean doctor;
    private String doctorId;
    private String endTime;                            //结束时间
    private String gratisEndDate;                                //免费结束时间
    private String gratisStartDate;                                //免费开始时间
    private String id;
    /**
     * This flag is an int rather than a boolean, and the free-period bounds above are unparsed
     * strings.
     */
    private int isfGratis;                                //是否是免费课程
    private String liveStartDate;        //直播开始时间
    /**
     * Each image is held twice, as a string field and as an ImgFileBean; the two are independent,
     * and either may be null.
     */
    private String logo;
    private ImgFileBean logoFile;
    private int pageviews;                                //点击量
    /**
     * Unlike buyTimes and vipBuyTimes, this purchase-permission value is a String, not an int.
     */
    private String privilegeBuyTimes;                        //专属课堂权限
    private int recommend;                                //是否推荐
    private String recommendDate;                        //推荐时间
    /**
     * score and totalPrice are floats, so a price such as 0.1 is held in binary form and may print
     * with extra digits if it is formatted without rounding.
     */
    private float score;                            //评分
    private int shareBuy;                                //共享份出售
    private String startTime;                            //开始时间
    private String state;                                //状态
    private String summary;                            //描述
    private String title;                                //课程名称
    private int total;                                    //总卖出份
    private float totalPrice;                        //价格
    private int type;                                    //类型
    private String verticalLogo;
    private ImgFileBean verticalLogoFile;
    private int vipBuyTimes;                            //vip课堂权限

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

    public int getIsfGratis() {
        return isfGratis;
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

    public String getPrivilegeBuyTimes() {
        return privilegeBuyTimes;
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

    public int getShareBuy() {
        return shareBuy;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getState() {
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

    public String getVerticalLogo() {
        return verticalLogo;
    }

    public ImgFileBean getVerticalLogoFile() {
        return verticalLogoFile;
    }

    public int getVipBuyTimes() {
        return vipBuyTimes;
    }

    /**
     * Getter for isBuy; it returns false unless the value is set from outside this class.
     */
    public boolean isBuy() {
        return isBuy;
    }
}

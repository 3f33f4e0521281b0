/*
 * Holds a doctor's consultation settings: a price and an on/off switch for each mode, plus
 * commission ratios. All fields are Strings with getters only, so the class neither parses prices
 * nor interprets switch values. Callers decide which text counts as on.
 */
package com.dalveren.hxhapp.bean;

public class InquiryBean {

    /**
     * 音频价格
     */
    private String audioPrice;

    /**
     * There are three ratio fields, one without a suffix and one each for audio and video. They
     * are separate strings and are never combined here.
     */
    private String commissionRatio;

    private String commissionRatioAudio;

    private String commissionRatioVideo;

    private String createDate;

    private String doctorId;

    /**
     * 图文价格
     */
    private String twPrice;

    /**
     * 视频价格
     */
    private String videoPrice;

    /**
     * 音频咨询开关
     */
    private String zxAudio;

    /**
     * 全部开启/关闭
     */
    private String zxStatus;

    /**
     * 图文咨询开关
     */
    private String zxTw;

    /**
     * 视频咨询开关
     */
    private String zxVideo;

    /**
     * Returns the raw string, or null if it is unset, so parse it before comparing prices.
     */
    public String getAudioPrice() {
        return this.audioPrice;
    }

    public String getCommissionRatio() {
        return this.commissionRatio;
    }

    public String getCommissionRatioAudio() {
        return this.commissionRatioAudio;
    }

    public String getCommissionRatioVideo() {
        return this.commissionRatioVideo;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public String getTwPrice() {
        return this.twPrice;
    }

    public String getVideoPrice() {
        return this.videoPrice;
    }

    public String getZxAudio() {
        return this.zxAudio;
    }

    public String getZxStatus() {
        return this.zxStatus;
    }

    public String getZxTw() {
        return this.zxTw;
    }

    public String getZxVideo() {
        return this.zxVideo;
    }

}

/*
 * Holds one free clinic question: who asked it and which doctor it went to, avatars for both, the
 * question text, attached images or a voice clip, reply details and like state. Most fields are
 * private with getters only, so the class itself never writes them. The like flag, like count and
 * voice flag are the only fields with setters, and isEnded and isSelect are public fields that
 * callers read and write directly.
 */
package com.dalveren.hxhapp.bean;

import java.util.List;

public class FreeClinicQuestionBean {
    private Long auditCount;

    private String createDate;

    private ImgFileBean doctorAvatarFile;

    private String doctorId;

    private String freeClinicId;

    private String gestationalAge;

    private String imageId;
    /**
     * Read through isLike() and written through setLike(), and false until set.
     */
    private boolean isLike;
    public boolean isEnded;
    /**
     * This is a boxed Long, so it stays null until set, and unboxing it then, for example to add
     * one after a like, throws a NullPointerException.
     */
    private Long likeNum;

    private List<ImgFileBean> listImageFile;

    private ImgFileBean motherAvatarFile;

    private String motherId;

    private String motherName;

    private String questionId;

    private String questionText;

    private String replyDate;

    /**
     * This is a plain int, so an unset state reads as 0.
     */
    private int state;

    private String voiceAttachmentId;

    /**
     * This is a plain int, so an unset duration reads as 0, not null.
     */
    private int voiceDuration;

    private ImgFileBean voiceFile;
    private boolean isVoice;
    /**
     * This is held as a String, unlike the boolean isEnded, so callers compare its text instead of
     * testing it.
     */
    public String isSelect;

    public Long getAuditCount() {
        return this.auditCount;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public ImgFileBean getDoctorAvatarFile() {
        return this.doctorAvatarFile;
    }

    public String getDoctorId() {
        return this.doctorId;
    }

    public String getFreeClinicId() {
        return this.freeClinicId;
    }

    public String getGestationalAge() {
        return this.gestationalAge;
    }

    public String getImageId() {
        return this.imageId;
    }

    public Long getLikeNum() {
        return this.likeNum;
    }

    public List<ImgFileBean> getListImageFile() {
        return this.listImageFile;
    }

    public ImgFileBean getMotherAvatarFile() {
        return this.motherAvatarFile;
    }

    public String getMotherId() {
        return this.motherId;
    }

    public String getMotherName() {
        return this.motherName;
    }

    public String getQuestionId() {
        return this.questionId;
    }

    public String getQuestionText() {
        return this.questionText;
    }

    public String getReplyDate() {
        return this.replyDate;
    }

    public int getState() {
        return this.state;
    }

    public String getVoiceAttachmentId() {
        return this.voiceAttachmentId;
    }

    public int getVoiceDuration() {
        return this.voiceDuration;
    }

    public ImgFileBean getVoiceFile() {
        return this.voiceFile;
    }

    public boolean isLike() {
        return this.isLike;
    }

    public boolean isVoice() {
        return this.isVoice;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(Long likeNum) {
        this.likeNum = likeNum;
    }

    public void setVoice(boolean isVoice) {
        this.isVoice = isVoice;
    }

}

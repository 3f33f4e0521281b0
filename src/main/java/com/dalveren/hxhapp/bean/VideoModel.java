package com.dalveren.hxhapp.bean;

/**
 * One short video with its counters and the viewer's own like, collect and follow state.
 */
public class VideoModel {

    private String id;
    private String title;
    private String introduce;
    private ImgFileBean introduceImageFile;
    private String m3u8PlayUrl;
    private String doctorId;
    private String avatarUrl;
    private int likeTimes;
    private int collectTimes;
    private int shareTimes;
    private boolean isLike;
    private boolean isCollected;
    private boolean isAttention;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public ImgFileBean getIntroduceImageFile() {
        return introduceImageFile;
    }

    public String getM3u8PlayUrl() {
        return m3u8PlayUrl;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getLikeTimes() {
        return likeTimes;
    }

    public int getCollectTimes() {
        return collectTimes;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setLikeTimes(int likeTimes) {
        this.likeTimes = likeTimes;
    }

    public void setCollectTimes(int collectTimes) {
        this.collectTimes = collectTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }
}

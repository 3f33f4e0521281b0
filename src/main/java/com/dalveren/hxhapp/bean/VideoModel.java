/*
 * Holds one short video as read from the server. The identity, text and media fields are
 * read-only. The like, collect and share counters and the three viewer flags have setters, so a
 * screen can update them in place after an action. The class is made Parcelable by a Gson round
 * trip: writeToParcel stores the whole object as one JSON string, and CREATOR parses that string
 * back into a new instance.
 */
package com.dalveren.hxhapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One short video with its counters and the viewer's own like, collect and follow state.
 */
public class VideoModel implements Parcelable {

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
    private int commentTimes;
    private String doctorName;
    /**
     * Gson writes these under their field names, isLike, isCollected and isAttention, so the
     * parcel round trip keeps them whatever the accessors are called.
     */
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

    public int getCommentTimes() {
        return commentTimes;
    }

    public String getDoctorName() {
        return doctorName;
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

    // A video goes to its page as a Parcelable argument: it travels as its JSON.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, which createFromParcel reads back with exactly one
        // readString. The flags argument is ignored, and nested beans such as introduceImageFile
        // travel inside the JSON.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            // Returns a fresh object, so later changes to it do not reach the instance that was
            // written.
            return new Gson().fromJson(in.readString(), VideoModel.class);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}

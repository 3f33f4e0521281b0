package com.dalveren.hxhapp.bean;

/**
 * A short-video comment or a reply to one (topId names the top comment). An item with no id is
 * the "more replies" placeholder of a reply list; pageNo is the reply page it loads next and is
 * never sent by the server.
 */
public class VLogCommentBean {

    private String id;
    private String topId;
    private String montherId;
    private String nickName;
    private String avatarUrl;
    private String content;
    private String createDate;
    private String floorNickName;
    private int chosenState;
    private int likeTimes;
    private boolean like;
    private VLogChildDataBean childData;

    public int pageNo;

    public String getId() {
        return id;
    }

    public String getTopId() {
        return topId;
    }

    public String getMontherId() {
        return montherId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFloorNickName() {
        return floorNickName;
    }

    public int getChosenState() {
        return chosenState;
    }

    public int getLikeTimes() {
        return likeTimes;
    }

    public boolean isLike() {
        return like;
    }

    public VLogChildDataBean getChildData() {
        return childData;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public void setLikeTimes(int likeTimes) {
        this.likeTimes = likeTimes;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}

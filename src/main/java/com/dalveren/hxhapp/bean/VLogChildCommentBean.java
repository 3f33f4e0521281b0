/*
 * Mutable comment record holding the author's avatar and nickname, content, creation date, floor
 * and top ids, a like flag and a chosen state. Each field has a getter and a setter that return
 * and store the value unchanged.
 */
package com.dalveren.hxhapp.bean;

public class VLogChildCommentBean {

    private String avatarUrl;
    /**
     * setChosenState does no range check, so any int is accepted; the value is 0 until it is set.
     */
    private int chosenState;
    private String content;
    private String createDate;
    private String floorId;
    private String floorNickName;
    private String id;
    /**
     * Read with isLike and written with setLike; it defaults to false.
     */
    private boolean like;
    private String nickName;
    private String topId;


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getChosenState() {
        return chosenState;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getFloorNickName() {
        return floorNickName;
    }

    public String getId() {
        return id;
    }

    public boolean isLike() {
        return like;
    }


    public String getNickName() {
        return nickName;
    }

    public String getTopId() {
        return topId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChosenState(int chosenState) {
        this.chosenState = chosenState;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorNickName(String floorNickName) {
        this.floorNickName = floorNickName;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Overwrites the flag without touching any like count, which this class does not hold.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }
}

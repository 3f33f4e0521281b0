/*
 * Holds one review with its text, score, creation date, author nickname, comment id and avatar
 * path. Each is a String readable only through a getter.
 */
package com.dalveren.hxhapp.bean;

public class CommentsBean {

    /**
     * score : 5
     * commentId : fc3d5a325f7b11e7996c6c92bf2b3514
     * avatarUrl :
     */
    private String content;
    /**
     * score is text such as "5". Callers must parse it before averaging or comparing scores.
     */
    private String score;
    private String createDate;
    private String nickName;
    private String commentId;
    private String avatarUrl;

    public String getContent() {
        return content;
    }

    public String getScore() {
        return score;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

}

package com.dalveren.hxhapp.bean;

/**
 * One comment on a course video. score is a String and may be empty or "null".
 */
public class VideoCommentBean {

    private String commenterName;
    private String commenterNickName;
    private String commenterAvatarUrl;
    private String content;
    private String createTime;
    private String score;

    public String getCommenterName() {
        return commenterName;
    }

    public String getCommenterNickName() {
        return commenterNickName;
    }

    public String getCommenterAvatarUrl() {
        return commenterAvatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getScore() {
        return score;
    }
}

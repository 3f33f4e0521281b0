/*
 * Holds one chat message's payload as text, voice or image. The constructor chosen sets type, and
 * each getter returns its field as stored.
 */
package com.dalveren.hxhapp.bean;

public class CustomMsgBean {

    private String content;
    private float duration;
    private String miniUrl;
    private String url;
    private String type = "text";

    public CustomMsgBean(String txt) {
        content = txt;
    }

    /**
     * Voice form: content is stored both as content and as url, and the int time becomes duration.
     */
    public CustomMsgBean(String content, int time) {
        type = "voice";
        this.content = content;
        duration = time;
        url = content;
    }

    /**
     * Image form: content stays null.
     */
    public CustomMsgBean(String miniUrl, String url) {
        type = "image";
        this.miniUrl = miniUrl;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    /**
     * duration is a float cast toward zero, so 2.9 returns 2; the setter only takes ints.
     */
    public int getDuration() {
        return (int) duration;
    }

    public String getMiniUrl() {
        return miniUrl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMiniUrl(String miniUrl) {
        this.miniUrl = miniUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

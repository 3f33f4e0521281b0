/*
 * Carries one record of string fields and an ImgFileBean, read only through getters. It has no
 * setters and no constructor beyond the default, so its values arrive through direct field writes
 * such as reflection or Java deserialization.
 */
package com.dalveren.hxhapp.bean;

import java.io.Serializable;

public class ADbean implements Serializable {
    private String createDate;
    private String createUserId;
    private String enabled;
    private String link;
    private String marqueeId;
    private String photoId;
    private String position;
    private String sort;
    /**
     * If this field is non-null, serializing the bean requires ImgFileBean to be serializable too,
     * or the write throws NotSerializableException.
     */
    private ImgFileBean yunBaoFile;

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getLink() {
        return link;
    }

    public String getMarqueeId() {
        return marqueeId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getPosition() {
        return position;
    }

    public String getSort() {
        return sort;
    }

    public ImgFileBean getYunBaoFile() {
        return yunBaoFile;
    }
}

/*
 * Pairs an attachment id with a web address. ImgFileBean extends this class.
 */
package com.dalveren.hxhapp.bean;

public class ImgCommiteBean {
    public String attachmentId;
    public String webAddr;

    public ImgCommiteBean(String attachmentId, String webAddr) {
        this.attachmentId = attachmentId;
        this.webAddr = webAddr;
    }
}

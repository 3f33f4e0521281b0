/*
 * Holds an attachment's id, type, name and content type, plus full and mini URLs, as public
 * fields.
 */
package com.dalveren.hxhapp.bean;

public class ImgUploadResultBean {

    public String attachmentId;
    public String attachmentType;
    public String contentType;
    public String miniUrl;
    public String url;
    public String attachmentName;

}

/*
 * Extends ImgCommiteBean with file metadata such as type, size, suffix and a thumbnail URL,
 * exposed through getters only.
 */
package com.dalveren.hxhapp.bean;

public class ImgFileBean extends ImgCommiteBean{

    /**
     * Both inherited fields must be given at construction. The metadata fields have no setters and
     * stay null unless something outside this class fills them.
     */
    public ImgFileBean(String attachmentId, String webAddr) {
        super(attachmentId,webAddr);
    }

    private String attachmentType;
    private String contentType;
    private String createDate;
    private String fileName;
    private String fileSize;
    private String fileSuffix;
    private String miniImageUrl;
    private String saveAddr;

    /**
     * Reads the public field inherited from ImgCommiteBean, so a direct write to attachmentId also
     * shows up here.
     */
    public String getAttachmentId() {
        return this.attachmentId;
    }

    public String getAttachmentType() {
        return this.attachmentType;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public String getFileSuffix() {
        return this.fileSuffix;
    }

    public String getMiniImageUrl() {
        return this.miniImageUrl;
    }

    public String getSaveAddr() {
        return this.saveAddr;
    }

    public String getWebAddr() {
        return this.webAddr;
    }


}

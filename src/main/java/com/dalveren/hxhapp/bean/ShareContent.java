/*
 * Serializable bundle of share parameters such as link, image, title and target platform, read and
 * written as public fields.
 */
package com.dalveren.hxhapp.bean;

import app.share.ShareTool;

import java.io.Serializable;

/**
 * 综合分享 内容模板
 */

public class ShareContent implements Serializable {
    public String url, imageUrl, shareTitle, description, platformName, titleUrl;
    public ShareTool.ContentType2 type;
    public ShareTool.Platform way;
}

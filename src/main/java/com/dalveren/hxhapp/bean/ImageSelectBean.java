/*
 * Tracks one picked image by its path, with a name and a File that are set later through setters.
 */
package com.dalveren.hxhapp.bean;

import java.io.File;

public class ImageSelectBean {

    private String path;    // 图片路径

    private String imgName;

    private File imgFile;

    /**
     * The path is the only constructor argument, so imgName and imgFile stay null until their
     * setters run.
     */
    public ImageSelectBean(String path) {
        this.path = path;
    }

    public File getImgFile() {
        return this.imgFile;
    }

    public String getImgName() {
        return this.imgName;
    }

    public String getPath() {
        return path;
    }

    public void setImgFile(File imgFile) {
        this.imgFile = imgFile;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

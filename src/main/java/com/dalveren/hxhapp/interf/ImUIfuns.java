/*
 * Outgoing chat message actions: text, an image file, a video with thumbnail bitmap, path, id and
 * time, a voice file with its duration, or another file by type and path.
 */
package com.dalveren.hxhapp.interf;

import android.graphics.Bitmap;

import java.io.File;

/**
 * @ClassName ImUIfuns
 * @Description 暴露给外部使用
 */
public interface ImUIfuns {

    void sendStringMsg(String msg);

    void sendImgMsg(File curFile);

    void sendVideoMsg(Bitmap bitmap, String path, File vidfile, String videoId, int time);

    void sendVoiceMsg(File curFile, int audioTime);

    void sendOtherMsg(String fileType, String filePath);

}

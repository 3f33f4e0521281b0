package com.client.app.ui.permission;

import android.app.Activity;

import com.dalveren.hxhapp.base.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the image viewer over a list of pictures: setPermissions takes the pictures (web
 * addresses or local paths) and the one to show first; request opens the viewer, where the
 * reader swipes between them.
 */
public class PermissionHelper {

    private final Activity activity;
    private final PermissionCallback callback;
    private final ArrayList<String> images = new ArrayList<>();
    private int startPosition;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setPermissions(List<String> images, int startPosition) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        this.startPosition = startPosition;
    }

    public void request() {
        if (images.isEmpty()) {
            return;
        }
        ArrayList<LocalMedia> medias = new ArrayList<>();
        for (String image : images) {
            if (image != null && image.startsWith("http")) {
                medias.add(LocalMedia.generateHttpAsLocalMedia(image));
            } else {
                medias.add(LocalMedia.generateLocalMedia(activity, image));
            }
        }
        int position = Math.max(0, Math.min(startPosition, medias.size() - 1));
        PictureSelector.create(activity)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .setExternalPreviewEventListener(callback)
                .startActivityPreview(position, false, medias);
    }
}

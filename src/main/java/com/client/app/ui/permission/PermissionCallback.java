package com.client.app.ui.permission;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener;

/**
 * Hears the events of the image viewer PermissionHelper opens. The images are only looked at:
 * nothing is deleted, and a long press leaves saving to the viewer.
 */
public class PermissionCallback implements OnExternalPreviewEventListener {

    @Override
    public void onPreviewDelete(int position) {
    }

    @Override
    public boolean onLongPressDownload(Context context, LocalMedia media) {
        return false;
    }
}

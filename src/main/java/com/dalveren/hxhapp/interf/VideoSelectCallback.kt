/*
 * Callback delivering a selected videoModule, possibly null, and a refresh request.
 */
package com.dalveren.hxhapp.interf

import com.dalveren.hxhapp.bean.videoModule

interface VideoSelectCallback {
    fun videoSelectFormFragment(video: videoModule?)
    fun videoRefresh()
}

/*
 * Callback for a video call: implementers get local and remote SurfaceViews to show, notices,
 * remote audio and video state changes, and leave-channel or new-token requests.
 */
package com.dalveren.hxhapp.interf

import android.view.SurfaceView

interface AgoraEngineCallback {
    fun normalNoticeMsg(msg: String)
    fun showScreenNoticeMsg(msg: String)
    fun setupRemoteVideo(otherSurf: SurfaceView)
    fun loadingLocalVideo(mySurf: SurfaceView)
    fun onRemoteUserVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int)
    fun onRemoteUserAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int)
    fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int)
    fun leaveChannel()
    fun RequestNewToken()
}

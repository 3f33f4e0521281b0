/*
 * Runs a video call screen backed by the shared AgoraManager instance. On start it either
 * reattaches to a manager that is already initialized, or reads channelName and sessionId from the
 * intent and asks for microphone and then camera permission before building a
 * ChannelPresenterImpl. The presenter built there is not stored; the presenter field is filled
 * only when setPresenter is called. The ReviewView callbacks pass keys and tokens to the manager
 * and start or renew it, while AgoraEngineCallback events resize the local preview and show or
 * hide remote video and the shrink button. Shrinking hands the call to VideoChatService as a
 * floating window, once overlay permission is granted, and then closes the activity.
 */
package com.dalveren.hxhapp.activitys.netInquiry

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.agora.AgoraManager
import app.consult2.ChannelPresenterImpl
import app.consult2.ReviewPresenter
import app.consult2.ReviewView
import app.util.CommonUtils
import app.util.LayoutFixHelper
import app.util.LogUtil
import app.util.ToastUtil

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.interf.AgoraEngineCallback

@Suppress("NAME_SHADOWING")
class VideoChatActivity : BaseActivity(), ReviewView, AgoraEngineCallback {

    companion object {
        private val TAG = VideoChatActivity::class.java.simpleName
    }

    /**
     * Written only by showReviewError; nothing else in this class reads it.
     */
    private var channelKey: String? = null
    /**
     * Every loadSession and loadChannel call unwraps this with !!, so it must be non-null by the
     * time the presenter calls back.
     */
    private var channelName: String? = null
    private var sessionId: String? = null
    /**
     * The manager is a shared instance, so it and its surfaces can outlive this activity when the
     * call is shrunk.
     */
    private var agoraManager: AgoraManager? = null
    private var presenter: ChannelPresenterImpl? = null

    override fun initViews(view: View?) {}

    override fun initState(savedInstanceState: Bundle?) {

    }

    /**
     * Runs one of two start paths, and each can end in ChannelPresenterImpl(this, this).
     */
    override fun initWeight() {
        if (LayoutFixHelper.getNavBarHeight(this) > 0) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }

        agoraManager = AgoraManager.getInstance()
        agoraManager?.setCallback(this)
        // On the already-initialized path the channel values are read back from the manager's
        // token and userAccount, and the shrink button is shown at once. No permission check is
        // made on this path.
        if (agoraManager != null && agoraManager?.isInitialized == true) {
            var mBtnShrink = findViewById<ImageView>(R.id.btnShrink)
            mBtnShrink?.visibility = View.VISIBLE
            channelName = agoraManager?.token
            sessionId = agoraManager?.userAccount
            ChannelPresenterImpl(this, this)
        } else {
            if (intent != null) {
                channelName = intent.getStringExtra("channelName")
                sessionId = intent.getStringExtra("sessionId")
            }

            // 如果参数有误，没办法只能退出视频聊天页面
            if (TextUtils.isEmpty(channelName)) {
                ToastUtil.showCenterLong("参数错误")
                finishAfterTransition()
            } else {
                // Stores the intent values on the manager, which is where the reattach path above
                // reads them back from.
                agoraManager?.token = channelName
                agoraManager?.userAccount = sessionId
                // The && short-circuits, so if audio permission is missing the camera is not asked
                // for here; onRequestPermissionsResult then continues the chain. Only when both
                // are already granted is the presenter built on this line.
                if (requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO, 22)
                        && requestPermissionIfNeeded(Manifest.permission.CAMERA, 23)) {
                    ChannelPresenterImpl(this, this)
                }
            }
        }
        val mHandler = Handler(Looper.getMainLooper())
    }
    /**
     * Returns true when the permission is already granted. Otherwise it starts the asynchronous
     * system request and returns false, and the answer arrives in onRequestPermissionsResult with
     * the same requestCode.
     */
    fun requestPermissionIfNeeded(permission: String, requestCode: Int): Boolean {
        Log.i(VideoChatActivity.TAG, "checkSelfPermission $permission $requestCode")
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            return false
        }
        return true
    }

    /**
     * Code 22 is the audio step and 23 the camera step, matching the calls in initWeight. An empty
     * grantResults is handled as a denial, which shows a toast and finishes the activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.i(VideoChatActivity.TAG, "onRequestPermissionsResult " + grantResults.getOrNull(0) + " " + requestCode)

        when (requestCode) {
            22 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If the camera is still missing, this sends request 23, and the presenter is
                    // built in the 23 branch instead.
                    if (requestPermissionIfNeeded(Manifest.permission.CAMERA, 23)) {
                        ChannelPresenterImpl(this, this)
                    }
                } else {
                    ToastUtil.showCenterLong("No permission for " + Manifest.permission.RECORD_AUDIO)
                    finish()
                }
            }

            23 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ChannelPresenterImpl(this, this)
                } else {
                    ToastUtil.showCenterLong("No permission for " + Manifest.permission.CAMERA)
                    finish()
                }
            }
        }
    }

    /**
     * A null presenter is ignored. Any other implementation fails the cast to
     * ChannelPresenterImpl.
     */
    override fun setPresenter(presenter: ReviewPresenter?) {
        presenter?.let {
            this.presenter = it as ChannelPresenterImpl
            // When reattaching, the manager's existing local and remote SurfaceViews are moved
            // into this layout. The !! unwraps throw if either surface is null.
            if (agoraManager != null && agoraManager!!.isInitialized) {
                val localSurfaceView: SurfaceView? = agoraManager!!.localView
                loadingLocalVideo(localSurfaceView!!)
                // 判断视频聊天存在时是否需要再次设置RemoteView
                val remoteView: SurfaceView? = agoraManager!!.getRemoteView()
                setupRemoteVideo(remoteView!!)
            } else {
                // On a fresh call, uid 0 is sent with the login token.
                this.presenter?.loadSession(channelName!!, 0, CommonUtils.getLoginToken())
            }
        }

    }



    /**
     * Same request as in setPresenter, but it passes the manager's current uid instead of 0; both
     * channelName and uid must be non-null.
     */
    override fun RequestNewToken() {
        presenter?.loadSession(channelName!!, agoraManager?.uid!!, CommonUtils.getLoginToken())
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_video_chat
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only asks the manager to leave. The activity itself is closed by the leaveChannel override.
     */
    fun onEncCallClicked(view: View) {
        agoraManager?.leaveChannel()
    }

    fun onSwitchCameraClicked(view: View) {
        agoraManager?.switchCamera()
    }

    /**
     * The selected state of the button means muted. For example, the first tap selects and tints
     * the icon, calls muteLocalVideo(true), and hides the preview surface with media-overlay
     * z-order turned off. A second tap reverses all of this.
     */
    fun onLocalVideoMuteClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        }

        agoraManager?.muteLocalVideo(iv.isSelected)

        // Assumes the first child of the container is the SurfaceView placed by loadingLocalVideo.
        val container = findViewById<FrameLayout>(R.id.local_video_view_container)
        if (container.childCount > 0) {
            val surfaceView = container.getChildAt(0) as SurfaceView
            surfaceView.setZOrderMediaOverlay(!iv.isSelected)
            surfaceView.visibility = if (iv.isSelected) View.GONE else View.VISIBLE
        }
    }

    /**
     * Uses the same selected-means-muted toggle as the video button, but touches no view besides
     * the icon.
     */
    fun onLocalAudioMuteClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected) {
            iv.isSelected = false
            iv.clearColorFilter()
        } else {
            iv.isSelected = true
            iv.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
        }

        agoraManager?.muteLocalAudio(iv.isSelected)
    }

    /**
     * Both containers are emptied first so the SurfaceViews have no parent here. If the manager is
     * not initialized or either surface is missing, the method returns with the containers empty
     * and the activity still open. The !! throws if the manager is null.
     */
    fun shrinkToFloatingWindow() {
        val localFL = findViewById<FrameLayout>(R.id.local_video_view_container)
        val remoteFL = findViewById<FrameLayout>(R.id.remote_video_view_container)

        localFL.removeAllViews()
        remoteFL.removeAllViews()

        // 是否已经进行了初始化
        val isInitialized = agoraManager?.isInitialized!!
        if (isInitialized) {
            // localFrame 确保已经设置了本地视频流
            val localFrame = agoraManager?.localView
            if (localFrame == null) return
            // 确保已经设置了远程视频流
            val remoteFrame = agoraManager?.getRemoteView()
            if (remoteFrame == null) return

            // 启动开启悬浮窗服务
            val mIntent = Intent(this, VideoChatService::class.java)
            mIntent.setPackage("com.dalveren.hxhapp")
            // Exceptions from startService are only printed, so the activity still finishes even
            // when the service did not start.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {

                        mIntent.setPackage("com.dalveren.hxhapp")
                        startService(mIntent)
                    } catch (e:IllegalStateException) {
                        e.printStackTrace()
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    startService(mIntent)
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }

            finishAfterTransition()
        }
    }

    /**
     * From API 23 up, the floating window needs overlay permission. Without it, the settings
     * screen is opened with request code 0, and onActivityResult resumes the shrink.
     */
    fun beShrinkVideoMuteClicked(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                ToastUtil.showCenterLong("当前无权限，请授权")
                startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)),
                        0)
            } else {
                shrinkToFloatingWindow()
            }
        } else {
            shrinkToFloatingWindow()
        }
    }

    /**
     * Only request code 0 is handled. Below API 23 nothing happens here, because that path never
     * asks for permission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show()
                        shrinkToFloatingWindow()
                    }
                }
            }
        }
    }

    /**
     * super is not called, so back never simply finishes. A visible shrink button means the call
     * moves to the floating window; otherwise the channel is left.
     */
    override fun onBackPressed() {
        var mBtnShrink = findViewById<ImageView>(R.id.btnShrink)
        if (mBtnShrink == null || mBtnShrink.visibility != View.VISIBLE) {
            agoraManager?.leaveChannel()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtil.showCenterLong("当前无权限，请授权")
                    startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)),
                            0)
                } else {
                    shrinkToFloatingWindow()
                }
            } else {
                shrinkToFloatingWindow()
            }
        }
    }

    /**
     * Resizes the local preview container from the first frame's size.
     */
    override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
        val container = findViewById<FrameLayout>(R.id.local_video_view_container)
        val layoutParams = container.layoutParams
        // Landscape frame in a landscape UI: the width takes the old height, and the height is
        // scaled by the frame ratio. For example, a height of 300 with a 640x480 frame gives a
        // height of 300/640*480 = 225 and a width of 300.
        if (width > height && !CommonUtils.isPortrait(this)) {
            val maxHeight = layoutParams.height
            layoutParams.height = (maxHeight.toFloat() / width * height).toInt()
            layoutParams.width = maxHeight
            // The new params are applied through runOnUiThread, because this callback is not
            // assumed to run on the main thread.
            runOnUiThread { container.layoutParams = layoutParams }
        } else {
            val maxWidth = CommonUtils.dpToPx(80, this).toFloat()
            val tHeight = height.toFloat()
            val tWidth = width.toFloat()
            val adjWidth: Float
            val pHeight: Float

            // 判断调整宽高，或者高宽
            if (width > height) {
                adjWidth = tHeight
                pHeight = CommonUtils.dpToPx(80, this) * tWidth / adjWidth
            } else {
                adjWidth = tWidth
                pHeight = maxWidth * tHeight / adjWidth
            }

            layoutParams.width = CommonUtils.dpToPx(80, this)
            layoutParams.height = pHeight.toInt()
            runOnUiThread { container.layoutParams = layoutParams }
        }
    }

    override fun onRemoteUserAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {

    }

    /**
     * States 1 and 2 show the matching video and the shrink button. States 0, 3 and 4 hide both.
     * Any other state changes nothing.
     */
    override fun onRemoteUserVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        when (state) {
            1, 2 -> {
                runOnUiThread {
                    updateUserVideoVisibility(uid, true)
                    val btnShrink = findViewById<ImageView>(R.id.btnShrink)
                    btnShrink?.visibility = View.VISIBLE
                }
            }
            0, 3, 4 -> {
                runOnUiThread {
                    updateUserVideoVisibility(uid, false)
                    val btnShrink = findViewById<ImageView>(R.id.btnShrink)
                    btnShrink?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Acts only when both containers hold a child. It compares each SurfaceView's tag, cast to
     * Int, against uid and checks remote before local. A tag that is not an Int throws.
     */
    fun updateUserVideoVisibility(uid: Int, isVisible: Boolean) {
        val remoteFL = findViewById<FrameLayout>(R.id.remote_video_view_container)
        val localFL = findViewById<FrameLayout>(R.id.local_video_view_container)
        if (remoteFL?.childCount!! > 0 && localFL?.childCount!! > 0) {
            val remoteView = remoteFL.getChildAt(0) as SurfaceView
            val localView = localFL.getChildAt(0) as SurfaceView
            val remoteUid = remoteView.tag
            val localUid = localView.tag
            if (remoteUid != null && remoteUid as Int == uid) {
                remoteView.visibility = if (isVisible) View.VISIBLE else View.GONE
            } else if (localUid != null && localUid as Int == uid) {
                localView.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * A View can have only one parent, so the surface is detached from any previous container
     * before addView. Clearing that parent also removes its other children.
     */
    override fun setupRemoteVideo(otherSurf: SurfaceView) {
        runOnUiThread {
            val container = findViewById<FrameLayout>(R.id.remote_video_view_container)
            container.removeAllViews()
            if (otherSurf.parent != null) {
                (otherSurf.parent as ViewGroup).removeAllViews()
            }
            container.addView(otherSurf)
            otherSurf.visibility = View.VISIBLE

            // The tip text is hidden once remote video is attached.
            val introView = findViewById<TextView>(R.id.quick_tips_when_use_agora_sdk)
            introView?.visibility = View.GONE
        }
    }

    /**
     * Uses the same detach-and-attach steps as setupRemoteVideo, but for the local container.
     */
    override fun loadingLocalVideo(mySurf: SurfaceView) {
        runOnUiThread {
            val container = findViewById<FrameLayout>(R.id.local_video_view_container)
            container.removeAllViews()
            if (mySurf.parent != null) {
                (mySurf.parent as ViewGroup).removeAllViews()
            }
            container.addView(mySurf)
            mySurf.visibility = View.VISIBLE
        }
    }

    override fun leaveChannel() {
        finishAfterTransition()
    }

    /**
     * Despite the name, this path hands the key to placeholder and then starts the manager.
     */
    override fun showReviewError(channelKey: String) {
        this.channelKey = channelKey
        agoraManager?.placeholder(channelKey)
        agoraManager?.start()

    }

    override fun showReviewWarning(msg: String) {
        ToastUtil.showCenterLong(msg)
        finishAfterTransition()
    }

    /**
     * A non-zero uid means the manager already has a session, so the token is renewed in place.
     * With uid 0, a new channel is requested from the presenter using uid 0. Both paths first
     * store agoraToken as the manager's channelName.
     */
    override fun showReviewFailure(agoraToken: String) {
        if (agoraManager?.uid!! != 0) {
            agoraManager?.channelName = agoraToken

            agoraManager?.renewToken(agoraToken)
        } else {
            agoraManager?.channelName = agoraToken
            presenter?.loadChannel(channelName!!, 0, CommonUtils.getLoginToken())
        }
    }

    override fun normalNoticeMsg(msg: String) {
        LogUtil.log(this.TAG, msg)
    }

    override fun showScreenNoticeMsg(msg: String) {

    }

    /**
     * Starts the manager without first calling placeholder, unlike showReviewError; msg is not
     * used.
     */
    override fun showReviewTip(msg: String) {
        agoraManager?.start()
    }
}

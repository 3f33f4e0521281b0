/*
 * Wraps one Agora RtcEngine for a video call and keeps the call's shared state (channel name,
 * token, uid, renderer views) in public fields on a lazily built singleton. Callers set the
 * channel name, token and callback, then call start(), which creates the engine, sets 640x360
 * video at 15 fps, binds a local renderer view and joins the channel. Engine events arrive on
 * eventHandler, which records the uid and remote frame size, builds the remote view and asks the
 * AgoraEngineCallback for a new token when needed. leaveChannel() ends the call through
 * destroyEngine(), which also drops the singleton so the next getInstance() starts from a fresh
 * manager.
 */
package app.agora;

import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import app.util.LogUtil;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.interf.AgoraEngineCallback;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class AgoraManager {
    /**
     * Set to null by destroyEngine, so a later getInstance() builds a new manager whose callback,
     * channel name and token are unset until the caller sets them again.
     */
    public static AgoraManager instance = null;
    public RtcEngine engine;
    public SurfaceView localView = null;
    public SurfaceView remoteView = null;
    public AgoraEngineCallback callback;
    public String channelName = null;
    public String token = null;
    public String userAccount = null;
    /**
     * Stays 0 until onJoinChannelSuccess stores the uid the SDK reports; destroyEngine resets it
     * to 0.
     */
    public int uid = 0;
    /**
     * remoteWidth and remoteHeight are written only by onFirstRemoteVideoFrame; no method in this
     * class reads them.
     */
    public int remoteHeight;
    public int remoteWidth;

    /**
     * Passed to RtcEngine.create, so these handlers only fire once createEngine has run, and they
     * reach the UI only through callback.
     */
    public IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // joinChannel passes 0 as the uid, so the SDK assigns one, and this is the only place
            // the real value is recorded.
            AgoraManager.this.uid = uid;
            Log.d(TAG, "加入频道回调 onJoinChannelSuccess, channel= $channel  uid=$uid  elapsed=$elapsed  ");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            Log.e("AgoraManager", "重新加入频道uid=%d 本次掉线时长" + elapsed);
        }

        /*Token过期回调*/
        @Override
        public void onRequestToken() {
            super.onRequestToken();
            LogUtil.log(TAG, "Token过期回调");
            // Both token events go to the same callback method, and the new token is expected to
            // come back through renewToken().
            if (callback != null) {
                callback.RequestNewToken();
            }
        }

        /*Token服务即将过期回调*/
        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            LogUtil.log(TAG, "Token服务即将过期回调");
            if (callback != null) {
                callback.RequestNewToken();
            }
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            Log.d(TAG, "本地用户成功注册 onLocalUserRegistered, uid= $uid  userAccount=$userAccount");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Log.d(TAG, "SDK 提示 App 离开频道成功 onLeaveChannel");
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            //远端视频流状态改变回调
            // 1: starting, 2: decoding
            if (state == 2 || state == 1) {
                // A remote user going from starting (1) to decoding (2) calls this twice; the
                // second call reuses the view already tagged with that uid.
                setupRemoteView(uid);
            }
            if (callback != null) {
                callback.onRemoteUserVideoStateChanged(uid, state, reason, elapsed);
            }
        }

        //远端音频流状态改变回调
        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            if (callback != null) {
                callback.onRemoteUserAudioStateChanged(uid, state, reason, elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);
            if (callback != null) {
                Log.d("AgoraManager", "onFirstLocalVideoFrame width =" + width + "height =" + height);
                callback.onFirstLocalVideoFrame(width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFramePublished(int elapsed) {
            super.onFirstLocalVideoFramePublished(elapsed);
        }

        //第一帧远端图像显示回调
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        }

        //第一帧远端图像显示回调
        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            // The size of the first decoded remote frame is kept; later frame size changes do not
            // update it.
            remoteWidth = width;
            remoteHeight = height;
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            super.onUserMuteVideo(uid, muted);
            Log.d(TAG, "远端用户停止/恢复发送视频流回调 onJoinChannelSuccess, channel= $channel  uid=$uid  elapsed=$elapsed  ");
        }
    };

    public static AgoraManager getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // replacing an instance another thread just built.
        if (instance == null) {
            synchronized (AgoraManager.class) {
                if (instance == null) {
                    instance = new AgoraManager();
                }
            }
        }
        return instance;
    }

    //设置远端视图
    public final void setupRemoteView(int uid) {
        // The view's tag holds the uid it renders, so a new view is made only when none exists or
        // the video comes from a different uid; e.g. a view tagged 42 is reused for uid 42 but
        // replaced for uid 57.
        if (remoteView == null || ((int) remoteView.getTag() != uid)) {
            remoteView = RtcEngine.CreateRendererView(MyApplication.instance);
            engine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_FIT, uid));
            remoteView.setTag(uid);
            if (callback != null)
                callback.setupRemoteVideo(remoteView);
        } else {
            if (callback != null) {
                callback.setupRemoteVideo(remoteView);
            }
        }
    }

    public final void setupVideo() {
        if (engine != null) {
            engine.enableVideo();
            //用于设置视频编码属性的 VideoEncoderConfiguration 类，包括视频编码尺寸 dimensions、帧率 frameRate、码率 bitrate、方向模式 orientationMode 等
            int ret = engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration
                    (VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
                            , 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
            // A return value of 0 from setVideoEncoderConfiguration is logged as success; any
            // other value is logged as failure.
            Log.d(TAG, "初始化参数" + (ret == 0 ? "成功" : "失败"));
        } else {
            Log.d(TAG, "初始化声网失败");
        }

    }

    //切换前置/后置摄像头
    public void switchCamera() {
        if (engine != null) {
            engine.switchCamera();
        }
    }

    private static final String TAG = "AgoraManager";

    public String getToken() {
        return token;
    }

    public SurfaceView getLocalView() {
        return localView;
    }

    public SurfaceView getRemoteView() {
        return remoteView;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Order matters: setupLocalVideo uses engine without a null check, and joinChannel needs the
     * engine, so createEngine must run first.
     */
    public void start() {
        createEngine();
        setupVideo();
        setupLocalVideo();
        joinChannel();

    }

    //Create and Init the engine created by Agora SDK
    //创建并且初始化引擎
    public final void createEngine() {
        try {
            // A failure here throws a RuntimeException instead of leaving engine null, so start()
            // does not go on with a missing engine.
            engine = RtcEngine.create(MyApplication.instance,
                    "YOUR_AGORA_APP_ID", eventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    public void placeholder(String placeholder) {

    }

    public boolean isInitialized() {
        return engine != null;
    }

    //Join channel with specific Token
    public final void joinChannel() {
        // An empty channel name or a missing engine skips the join, and the else branch only
        // reports a notice message.
        if (!TextUtils.isEmpty(channelName) && engine != null) {
            Log.e(TAG, "joinChannel" + channelName);
            int joinChannelResult = engine.joinChannel(token, channelName,
                    "Extra Optional Data", 0);
            String msg;
            // Known return codes map to fixed messages; any other code, say -17, falls to default
            // with the number appended.
            switch (joinChannelResult) {
                case 0:
                    msg = "joinChannel 调用成功";
                    break;
                case -3:
                    msg = "SDK 初始化失败，请尝试重新初始化 SDK";
                    break;
                case -5:
                    msg = "调用被拒绝";
                    break;
                case -7:
                    msg = "SDK 尚未初始化，就调用其 API";
                    break;
                case -2:
                    msg = " 参数无效";
                    break;
                default:
                    msg = "方法调用失败 错误码为" + joinChannelResult;
                    break;
            }

            // The message reaches callback whether or not the join succeeded; when there is no
            // callback it is dropped.
            if (callback != null) {
                callback.normalNoticeMsg(msg);
            }

        } else {
            if (callback != null) {
                callback.normalNoticeMsg("token 无效");
            } else {
                LogUtil.log(TAG, "token 无效");
            }
        }
    }

    public void leaveChannel() {
        //Finish chatting. Everything is cleared.
        if (engine != null) {
            engine.leaveChannel();
        }

        // Called even when engine is null, so the views, uid and singleton are cleared and
        // callback.leaveChannel fires on every leave.
        destroyEngine();
    }

    public void muteLocalAudio(boolean toMute) {
        if (engine != null) {
            engine.muteLocalAudioStream(toMute);
        }
    }

    public void muteLocalVideo(boolean toMute) {
        if (engine != null) {
            engine.muteLocalVideoStream(toMute);
        }
    }

    public final void destroyEngine() {
        if (engine != null) {
            // destroy is static on RtcEngine and releases the SDK's engine, so the field is nulled
            // right after to make isInitialized() report false.
            RtcEngine.destroy();
            engine = null;
        }

        uid = 0;

        localView = null;
        remoteView = null;
        // The callback field keeps its value on this object, which is why callback.leaveChannel
        // can still run after the singleton is dropped.
        instance = null;

        if (callback != null) {
            callback.leaveChannel();
        }
    }

    public void renewToken(String token) {
        // An empty token or missing engine is ignored, and the stored token field is not updated
        // by this call.
        if (!TextUtils.isEmpty(token) && engine != null) {
            engine.renewToken(token);
        }
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCallback(AgoraEngineCallback callback) {
        this.callback = callback;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    //设置本地视图
    public final void setupLocalVideo() {
        // The SurfaceView where the local video will be rendered must be set
        localView = RtcEngine.CreateRendererView(MyApplication.instance);
        // Media overlay puts this surface above the other video surface, so the local preview can
        // sit on top of the remote view.
        localView.setZOrderMediaOverlay(true);
        if (callback != null) {
            callback.loadingLocalVideo(localView);
        }
        // Uid 0 in VideoCanvas binds the local camera; the callback already received the view
        // above, before the engine renders into it.
        engine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_FIT, 0));
    }
}

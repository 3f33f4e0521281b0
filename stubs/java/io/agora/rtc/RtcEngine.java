// Stand-in for Agora's RTC engine 3.x (io.agora.rtc, the 3.x names are not served). There is no
// media server: the engine joins and leaves a channel in this process and answers the handler's
// callbacks on the main thread (join, first local frame, leave); videos are plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

/**
 * Keeps one engine per process and one joined channel: joinChannel refuses a second join until
 * leaveChannel clears it, and the callback it posts reads the video flags and encoder settings as
 * they stand when it runs.
 */
public class RtcEngine {
    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean videoEnabled;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private String channel;
    private int localUid;
    private long joinedAt;
    private boolean audioMuted;
    private boolean videoMuted;
    private String token;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Creates the one engine of this process; a second call returns the same engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mainHandler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return -2;
        }
        encoderConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return canvas == null ? -2 : 0;
    }

    public int switchCamera() {
        return videoEnabled ? 0 : -7;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return -2;
        }
        if (channel != null) {
            return -5;
        }
        this.token = token;
        channel = channelName;
        // A uid of 0 gets a random one from 1 to Integer.MAX_VALUE - 1 here, whereas Agora assigns
        // one itself.
        localUid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int uid = localUid;
        mainHandler.post(() -> {
            int elapsed = (int) (SystemClock.elapsedRealtime() - joinedAt);
            handler.onJoinChannelSuccess(joined, uid, elapsed);
            if (videoEnabled && localCanvas != null && !videoMuted) {
                VideoEncoderConfiguration.VideoDimensions size = encoderConfiguration != null
                        ? encoderConfiguration.dimensions : VideoEncoderConfiguration.VD_640x360;
                handler.onFirstLocalVideoFrame(size.width, size.height, elapsed);
                handler.onFirstLocalVideoFramePublished(elapsed);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        // Always 1 in this stub, whereas Agora reports the number of users in the channel.
        stats.users = 1;
        channel = null;
        localUid = 0;
        mainHandler.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int renewToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return -2;
        }
        this.token = token;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        return 0;
    }
}

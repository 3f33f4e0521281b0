// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer, not served): the one
// shared playback, i.e. the player view that played last; pausing or releasing acts on it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Called by a player view when it starts playing. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        this.current = player;
    }

    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoReset();
            INSTANCE.current = null;
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (current != null) {
            current.applyMute(needMute);
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public boolean isPlaying() {
        return current != null && current.isPlaying();
    }

    public long getCurrentPosition() {
        return current != null ? current.getCurrentPositionWhenPlaying() : 0;
    }
}

// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer, not served):
// a video view with a cover picture, a title, a back and a fullscreen button. It plays through
// the platform VideoView: startPlayLogic plays the address set by GSYVideoOptionBuilder.build,
// pause / resume / reset act on it, and the callback hears when it is prepared and when it
// enters fullscreen.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final ImageView coverView;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private MediaPlayer mediaPlayer;
    private String url;
    private String title;
    private Map<String, String> headers;
    private boolean looping;
    private boolean startAfterPrepared = true;
    private boolean prepared;
    private boolean ifCurrentIsFullscreen;
    private int pausedPosition;
    private VideoAllCallBack videoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            prepared = true;
            mp.setLooping(looping);
            applyMute(GSYVideoManager.instance().isNeedMute());
            if (videoAllCallBack != null) {
                videoAllCallBack.onPrepared(url, title, this);
            }
            if (startAfterPrepared) {
                startAfterPrepared();
            }
        });
        videoView.setOnCompletionListener(mp -> coverView.setVisibility(VISIBLE));
    }

    /** Sets the video to play; called by GSYVideoOptionBuilder.build. */
    public void setUp(String url, String title, Map<String, String> headers) {
        this.url = url;
        this.title = title;
        this.headers = headers;
        titleTextView.setText(title);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        // no network check in this stand-in: the video always plays
    }

    public void setDismissControlTime(int dismissControlTime) {
        // the buttons stay on screen in this stand-in
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        this.startAfterPrepared = startAfterPrepared;
    }

    public void setPlayPosition(int playPosition) {
        // The position becomes the view's tag, replacing any tag set before; GSYVideoPlayer keeps
        // it in a field of its own.
        setTag(playPosition);
    }

    public void setPlayTag(Object playTag) {
        // The tag is stored as its text in the content description, so a null tag clears it;
        // GSYVideoPlayer keeps the tag object in a field instead.
        setContentDescription(playTag == null ? null : playTag.toString());
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public View getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        // This stub always answers this view, even while fullscreen; GSYVideoPlayer answers its
        // fullscreen copy when one exists.
        return this;
    }

    public GSYVideoManager getGsyVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /** Shows the cover picture (resId while it loads) until playback starts. */
    public void setThumbImgUrl(String imageUrl, int placeholderResId) {
        coverView.setVisibility(VISIBLE);
        Glide.with(this).load(imageUrl).placeholder(placeholderResId).into(coverView);
    }

    /** Prepares the video; with startAfterPrepared it plays as soon as it is ready. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        prepared = false;
        GSYVideoManager.instance().setCurrentPlayer(this);
        videoView.setVideoURI(Uri.parse(url), headers);
    }

    public void startAfterPrepared() {
        if (!prepared) {
            return;
        }
        GSYVideoManager.instance().setCurrentPlayer(this);
        coverView.setVisibility(GONE);
        videoView.start();
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** seek: go back to where it was paused first. */
    public void onVideoResume(boolean seek) {
        if (prepared && !videoView.isPlaying()) {
            if (seek && pausedPosition > 0) {
                videoView.seekTo(pausedPosition);
            }
            startAfterPrepared();
        }
    }

    public void onVideoReset() {
        videoView.stopPlayback();
        prepared = false;
        mediaPlayer = null;
        pausedPosition = 0;
        coverView.setVisibility(VISIBLE);
    }

    /**
     * Marks the player fullscreen and tells the callback (title, player); called again, it leaves
     * fullscreen.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This stub only flips a flag: it opens no fullscreen window, makes no player copy and
        // returns nothing, whereas GSYVideoPlayer builds a fullscreen copy and returns it.
        ifCurrentIsFullscreen = !ifCurrentIsFullscreen;
        if (videoAllCallBack != null) {
            if (ifCurrentIsFullscreen) {
                videoAllCallBack.onEnterFullscreen(url, title, this);
            } else {
                videoAllCallBack.onQuitFullscreen(url, title, this);
            }
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPositionWhenPlaying() {
        return videoView.getCurrentPosition();
    }

    /** Sound off or on for the current video. */
    public void applyMute(boolean mute) {
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}

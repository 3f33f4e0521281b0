/*
 * Holds the one MediaPlayer and the display metrics that a chat screen's voice items share, and
 * switches voice output between speaker and earpiece. Callers reset the player with
 * initMediaPlayer before each clip, stop it with stopMediaPlayer, and release it once with
 * releaseMediaPlayer; after release it can't play again.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.im.android.api.model.Conversation;

public class ChatItemController {
    private Context mContext;
    /**
     * True while output goes to the earpiece; set by the constructor and by
     * setAudioPlayByEarPhone.
     */
    private boolean mIsEarPhoneOn;
    private final MediaPlayer mp = new MediaPlayer();
    private Conversation mConv;
    private Activity mActivity;
    private DisplayMetrics dm;
    private int mWidth;

    public ChatItemController(AppCompatActivity context, Conversation conv) {
        mContext = context;
        mActivity = context;
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;

        mConv = conv;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Keeps whichever route was already active: a speaker that is on stays on and marks the
        // earpiece off, otherwise the speaker is forced off and the earpiece marked on.
        if (audioManager.isSpeakerphoneOn()) {
            mIsEarPhoneOn = false;
            audioManager.setSpeakerphoneOn(true);
        } else {
            mIsEarPhoneOn = true;
            audioManager.setSpeakerphoneOn(false);
        }
        // Plays on the ring stream, so clip loudness follows the ringer volume.
        mp.setAudioStreamType(AudioManager.STREAM_RING);
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer go on to call its completion listener after an
                // error.
                return false;
            }
        });
    }

    public DisplayMetrics getDmetrics() {
        return dm;
    }

    public MediaPlayer getMediaPlayer() {
        return mp;
    }

    public void initMediaPlayer() {
        mp.reset();
    }

    public void releaseMediaPlayer() {
        if (mp !=  null) {
            mp.release();
        }
    }

    /**
     * A clickTime of 0 picks the speaker, in communication mode at full call volume; any other
     * value picks the earpiece in call mode. Returns the new earpiece flag, or false when no
     * AudioManager is available.
     */
    public Boolean setAudioPlayByEarPhone(int clickTime) {
        // 声音的切换。
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            mIsEarPhoneOn = false;
            return mIsEarPhoneOn;
        }
        // Read before the mode change so that the earpiece branch writes the same call volume
        // back.
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        if (0 == clickTime) {
            mIsEarPhoneOn = false;
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);
        } else {
            mIsEarPhoneOn = true;
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    currVolume,
                    0);
        }
        return mIsEarPhoneOn;
    }

    public void stopMediaPlayer() {
        // Only a playing clip is stopped; a paused or idle player is left as it is.
        if (mp.isPlaying()) {
            mp.stop();
        }
    }
}

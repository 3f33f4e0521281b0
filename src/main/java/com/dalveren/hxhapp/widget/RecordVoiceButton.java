/*
 * Runs an AMR recording for the span of one press on the button. startRecording opens a
 * MediaRecorder writing to a timestamped file under the app's files folder; stopRecording stops
 * it, measures its length and either deletes the file or passes its path and rounded seconds to
 * the listener. mRecorder, mFile and mStartTime are shared by the two calls, and stopRecording
 * acts only when startRecording left both a recorder and a file in place.
 */
package com.dalveren.hxhapp.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.dalveren.hxhapp.activitys.jim.JimAdapter;

import java.io.File;

import cn.jpush.im.android.api.model.Conversation;

/**
 * Hold-to-talk button of the chat: recording starts on press and stops on release; a recording of
 * at least one second is handed to the listener with its file path and length in seconds.
 * Sliding off the button before release cancels it.
 */
public class RecordVoiceButton extends AppCompatButton {
    private static final String TAG = "RecordVoiceButton";
    private static final long MIN_LENGTH_MS = 1000;

    public interface OnRecordFinishListener {
        void onRecordFinish(String path, int time);
    }

    private Conversation mConv;
    private JimAdapter mAdapter;
    private OnRecordFinishListener mListener;
    private String mAppKey;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public RecordVoiceButton(Context context) {
        super(context);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * init stores the conversation, whose id names the folder recordings are saved in, and the
     * listener for finished recordings; before it is called files go straight into the voice
     * folder and none are reported.
     */
    public void init(Conversation conv, JimAdapter adapter, OnRecordFinishListener listener, String appKey) {
        mConv = conv;
        mAdapter = adapter;
        mListener = listener;
        mAppKey = appKey;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Releasing inside the button's bounds keeps the recording; releasing after
                // sliding outside discards it.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                stopRecording(!inside);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A cancelled gesture, such as one taken over by a parent view, always discards
                // the recording.
                stopRecording(true);
                return true;
            default:
                // Other events, such as moves, are consumed so the button keeps receiving the
                // gesture up to its release.
                return true;
        }
    }

    private void startRecording() {
        // Recordings go to files/voice/<conversation id>, or to files/voice when no conversation
        // was given.
        File dir = new File(getContext().getFilesDir(), "voice" + (mConv != null ? File.separator + mConv.getId() : ""));
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        mFile = new File(dir, System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "record failed", e);
            releaseRecorder();
            mFile.delete();
            mFile = null;
        }
    }

    private void stopRecording(boolean cancel) {
        if (mRecorder == null || mFile == null) {
            return;
        }
        long length = System.currentTimeMillis() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet
            cancel = true;
        }
        releaseRecorder();
        // A recording under one second, e.g. 800 ms, is discarded with a short toast instead of
        // being reported.
        if (!cancel && length < MIN_LENGTH_MS) {
            Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
            cancel = true;
        }
        if (cancel) {
            mFile.delete();
        } else if (mListener != null) {
            // Seconds are rounded to the nearest whole, so 1499 ms reports 1 and 1500 ms reports
            // 2.
            mListener.onRecordFinish(mFile.getAbsolutePath(), (int) Math.round(length / 1000.0));
        }
        // Clearing mFile, together with the released recorder, makes a later stop call return at
        // the guard instead of acting twice.
        mFile = null;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}

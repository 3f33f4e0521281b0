package app.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one audio file at a time (e.g. a voice reply). play prepares the file and hands the
 * prepared player to the caller's OnPreparedListener, which normally calls start(); while it
 * plays, the PlaybackListener hears the position every 200 ms, and once at the end.
 */
public class AudioPlayer {

    public interface PlaybackListener {
        void onProgress(MediaPlayer mp, int position, int duration);

        void onComplete(MediaPlayer mp);
    }

    private static final long PROGRESS_INTERVAL = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlaybackListener playbackListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (playbackListener != null) {
                    playbackListener.onProgress(player, player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /** Stops what is playing and prepares path; onPrepared decides when it starts. */
    public void play(String path, MediaPlayer.OnPreparedListener onPrepared, PlaybackListener listener) {
        stop();
        this.playbackListener = listener;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(onPrepared);
        mp.setOnCompletionListener(done -> {
            handler.removeCallbacks(progressTask);
            if (playbackListener != null) {
                playbackListener.onComplete(done);
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            player = null;
            // like MediaPlayer without an OnErrorListener: a failed file ends playback at once
            if (listener != null) {
                listener.onComplete(mp);
            }
            mp.release();
        }
    }

    public void start() {
        if (player != null) {
            player.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTask);
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            start();
        }
    }

    /** Stops playback and frees the player; play can be called again afterwards. */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet: nothing was playing
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
        playbackListener = null;
    }
}

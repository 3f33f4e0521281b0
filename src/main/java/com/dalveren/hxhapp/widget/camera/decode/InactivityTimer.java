package com.dalveren.hxhapp.widget.camera.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scan screen once it has been open for five minutes, so that a screen kept awake
 * for scanning doesn't stay on for ever. The count starts when the timer is made.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }
}

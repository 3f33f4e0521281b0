// Stand-in for Agora's RTC engine 3.x (io.agora.rtc, the 3.x names are not served): the view a
// user's video is drawn into, with its render mode and the user's uid (0 = the local user).
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}

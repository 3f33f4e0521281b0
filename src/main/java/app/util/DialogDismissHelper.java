/*
 * A main-looper Handler: runnables posted to it run on the UI thread, and remove cancels those
 * still pending.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上延时关闭对话框的帮助者
 */
public class DialogDismissHelper extends Handler {

    public DialogDismissHelper() {
        super(Looper.getMainLooper());
    }

    /**
     * 移除尚未执行的关闭任务
     */
    public void remove(Runnable runnable) {
        removeCallbacks(runnable);
    }
}

// Stand-in for JMessage's MediaContent (cn.jpush.im, not served): a message body backed by a file.
// There is no media server, so a download answers with the local file when it is there.
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

public abstract class MediaContent extends MessageContent {
    /** Error code of a download whose file is not on this device. */
    static final int ERROR_FILE_NOT_FOUND = 871501;

    protected String localPath;

    protected MediaContent(File file) {
        this.localPath = file != null ? file.getAbsolutePath() : null;
    }

    public String getLocalPath() {
        return localPath;
    }

    static void answerLocal(String path, DownloadCompletionCallback callback) {
        if (callback == null) return;
        File file = path != null ? new File(path) : null;
        if (file != null && file.exists()) {
            callback.onComplete(0, "Success", file);
        } else {
            callback.onComplete(ERROR_FILE_NOT_FOUND, "file not found", null);
        }
    }
}

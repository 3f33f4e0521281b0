// Stand-in for JMessage's VoiceContent (cn.jpush.im, not served): a voice message body with its
// length in seconds.
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class VoiceContent extends MediaContent {
    private final int duration;

    public VoiceContent(File voiceFile, int duration) {
        super(voiceFile);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        answerLocal(localPath, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}

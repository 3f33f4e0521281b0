// Stand-in for JMessage's ImageContent (cn.jpush.im, not served): an image message body; its
// thumbnail is the image file itself.
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MediaContent {

    public ImageContent(File imageFile) {
        super(imageFile);
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    /** The image's address; with no media server it is the local file's URI. */
    public String getImg_link() {
        return localPath != null ? new File(localPath).toURI().toString() : null;
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        answerLocal(localPath, callback);
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        answerLocal(localPath, callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}

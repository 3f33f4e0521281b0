/*
 * Sends share requests to QQ, Qzone and WeChat chat or timeline, using a ShareContent that gives
 * the platform, the content type, the texts, the link and an optional image. share() hands the
 * work to a long-task thread from ThreadManager and dispatches by platform. The QQ and Qzone paths
 * fill the shared extras Bundle and call the Tencent API. The WeChat path builds a WXMediaMessage
 * with a thumbnail and sends it through the application's WX API. QQ results come back only if the
 * host Activity forwards onActivityResult here, and ShareListener then posts an EventBus
 * MessageEvent.
 */
package app.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.util.FileUtil;
import app.util.BarcodeUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.base.ThreadManager;
import com.dalveren.hxhapp.bean.MessageEvent;
import com.dalveren.hxhapp.bean.ShareContent;
import com.bumptech.glide.Glide;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

import com.dalveren.hxhapp.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ShareTool {
    /**
     * Host for the QQ share calls, and the source of resources, the cache directory and the Glide
     * context.
     */
    public Activity activity;
    /**
     * Rebuilt by every QQ or Qzone share, so it only holds the bundle of the most recent request.
     */
    public Bundle extras;
    /**
     * One listener per tool, passed to every Tencent share call and result handler so all outcomes
     * reach the same EventBus events.
     */
    public ShareListener listener;
    public Tencent shareApi;
    public static ShareTool instance;
    /**
     * Side length in pixels of the square WeChat thumbnails; createScaledBitmap ignores aspect
     * ratio, so a 300x200 image becomes a distorted 150x150.
     */
    public int thumbSize = 150;
    /**
     * WECHAT and MOMENTS share the WeChat path and differ only in the scene set in shareWechat.
     */
    public enum Platform {
        QQ, QZONE, WECHAT, MOMENTS
    }
    /**
     * Chooses the WeChat message builder; on QQ only TYPE_IMG changes the path, and Qzone ignores
     * it.
     */
    public enum ContentType2 {
        /**
         * 文本
         */
        TYPE_TXT,
        /**
         * 图片
         */
        TYPE_IMG,
        /**
         * 音乐
         */
        TYPE_MUSIC,
        /**
         * 视频
         */
        TYPE_VIDEO,
        /**
         * 网页
         */
        TYPE_WEB
    }

    public ShareTool(Activity activity, Tencent shareApi) {
        this.activity = activity;
        listener = new ShareListener();
        this.shareApi = shareApi;
    }

    /**
     * Builds a new tool on every call and overwrites the static instance, so earlier references
     * keep their own activity and listener.
     */
    public static synchronized ShareTool getInstance(Activity activity, Tencent shareApi) {
        instance = new ShareTool(activity, shareApi);
        return instance;
    }

    /**
     * The builders block on network reads through URL.openStream and Glide's future.get(), so the
     * whole dispatch, including the Tencent share calls, runs on the background task rather than
     * the caller's thread.
     */
    public void share(final ShareContent shareContent) {
        ThreadManager.getInstance().executeLongTask(new Runnable() {
            @Override
            public void run() {
                switch (shareContent.way) {
                    case QQ:
                        if (shareContent.type == ContentType2.TYPE_IMG) {
                            // For a QQ image share, imageUrl is treated as a local file path, not
                            // a web address.
                            shareLocalImage(shareContent.imageUrl);
                        } else {
                            shareQq(shareContent);
                        }
                        break;
                    case QZONE:
                        shareQzone(shareContent);
                        break;
                    case WECHAT:
                    case MOMENTS:
                        shareWechat(shareContent);
                        break;
                }
            }
        });
    }

    /**
     * Picks a builder and a transaction tag by content type, with a webpage message as the
     * fallback, then sends the request to the chat scene for WECHAT and to the timeline scene
     * otherwise.
     */
    public final void shareWechat(ShareContent content) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage msg;
        switch (content.type) {
            case TYPE_TXT:
                req.transaction = createTransaction("text");
                msg = buildTextMessage(content);
                break;
            case TYPE_IMG:
                req.transaction = createTransaction("img");
                msg = buildImageMessage(content);
                break;
            case TYPE_MUSIC:
                req.transaction = createTransaction("music");
                msg = buildMusicMessage(content);
                break;
            case TYPE_VIDEO:
                req.transaction = createTransaction("video");
                msg = buildVideoMessage(content);
                break;
            case TYPE_WEB:
                req.transaction = createTransaction("webpage");
                msg = buildWebpageMessage(content);
                break;
            default:
                req.transaction = createTransaction("webpage");
                msg = buildWebpageMessage(content);
                break;
        }
        req.message = msg;
        req.scene = content.way == Platform.WECHAT ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        MyApplication.instance.getWxApi().sendReq(req);
    }

    /**
     * Prefixes the current time in milliseconds with the type, so "img" at 12345 ms gives
     * "img12345"; a null type gives just "12345".
     */
    public final String createTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                :type + System.currentTimeMillis();
    }

    /**
     * Loads the full image synchronously from imageUrl and falls back to the logo drawable when
     * the URL is empty, the read throws IOException, or decoding returns null.
     */
    public final WXMediaMessage buildImageMessage(ShareContent content) {
        Bitmap bmp = null;
        if (TextUtils.isEmpty(content.imageUrl)) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        } else {
            try {
                URL url = new URL(content.imageUrl);
                try (InputStream stream = url.openStream()) {
                    bmp = BitmapFactory.decodeStream(stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        }
        WXImageObject imageObject = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail must be scaled before the source bitmap is recycled on the next line.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, thumbSize, thumbSize, true);
        bmp.recycle();
        msg.thumbData = BarcodeUtils.bitmapToPngBytes(thumb, true);
        return msg;
    }

    /**
     * Writes the logo drawable to "logo.jpg" in the cache directory, so a QQ share without an
     * image still has a local file path to send.
     */
    public File saveLogoFile() {
        InputStream inputStream = FileUtil.drawableToStream(activity.getResources().getDrawable(R.drawable.logo));
        File file = new File(FileUtil.getCacheDirPath(activity), "logo.jpg");
        FileUtil.createFile(file.getAbsolutePath());
        FileUtil.writeStreamToFile(inputStream, file);
        return file;
    }

    /**
     * musicUrl comes from content.url; the thumbnail follows the same load-or-logo steps as
     * buildImageMessage.
     */
    public final WXMediaMessage buildMusicMessage(ShareContent content) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = content.url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObject;
        msg.title = content.shareTitle;
        msg.description = content.description;
        Bitmap bmp;
        if (TextUtils.isEmpty(content.imageUrl)) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        } else {
            try {
                URL url = new URL(content.imageUrl);
                try (InputStream stream = url.openStream()) {
                    bmp = BitmapFactory.decodeStream(stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Java needs bmp assigned on this path before the null check reads it, and null
                // sends it to the logo fallback.
                bmp = null;
            }
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbSize, thumbSize, true);
        bmp.recycle();
        msg.thumbData = BarcodeUtils.bitmapToPngBytes(thumbBmp, true);
        return msg;
    }

    /**
     * The title, not the description, becomes the body text, and no thumbnail is attached.
     */
    public final WXMediaMessage buildTextMessage(ShareContent content) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = content.shareTitle;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = content.description;
        return msg;
    }

    /**
     * Same thumbnail steps as buildMusicMessage, with content.url as the video link.
     */
    public final WXMediaMessage buildVideoMessage(ShareContent content) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = content.url;

        WXMediaMessage msg = new WXMediaMessage(videoObject);
        msg.title = content.shareTitle;
        msg.description = content.description;
        Bitmap bmp;
        if (TextUtils.isEmpty(content.imageUrl)) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        } else {
            try {
                URL url = new URL(content.imageUrl);
                try (InputStream stream = url.openStream()) {
                    bmp = BitmapFactory.decodeStream(stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
                bmp = null;
            }
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbSize, thumbSize, true);
        bmp.recycle();
        msg.thumbData = BarcodeUtils.bitmapToPngBytes(thumbBmp, true);
        return msg;
    }

    /**
     * Fetches the image through Glide rather than a raw stream and falls back to the logo on
     * interruption or load failure. The thumbnail then goes through compressBitmapToSize with 32
     * instead of the PNG conversion used by the other builders.
     */
    @SuppressLint("CheckResult")
    public final WXMediaMessage buildWebpageMessage(ShareContent content) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = content.url;
        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        msg.title = content.shareTitle;
        msg.description = content.description;
        Bitmap logo = null;
        if (TextUtils.isEmpty(content.imageUrl)) {
            logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        } else {
            // Glide is asked for 100x100, which is then rescaled to thumbSize by
            // createScaledBitmap below.
            Future future = Glide.with(activity).asBitmap().load(content.imageUrl)
                    .submit(100, 100);
            try {
                // Blocks until Glide finishes, which is one reason share() runs this on a
                // background task.
                logo = (Bitmap) future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            } catch (ExecutionException e) {
                e.printStackTrace();
                logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            }
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(logo, thumbSize, thumbSize, true);
        msg.thumbData = BarcodeUtils.compressBitmapToSize(thumbBmp, 32);
        return msg;
    }

    /**
     * Every result goes to onActivityResultData first. Only request 10100 with one of the three
     * listed result codes is also passed to handleResultData.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, listener);
            }
        }
    }

    /**
     * Replaces extras with a new bundle for the local-image request; imagePath is passed unchanged
     * as the local image location.
     */
    public final void shareLocalImage(String imagePath) {
        extras = new Bundle();
        extras.putInt("req_type", 5);
        extras.putString("imageLocalUrl", imagePath);
        shareApi.shareToQQ(activity, extras, listener);
    }

    /**
     * Shares title, summary and link; with no imageUrl, the logo is first written to the cache
     * file and its path is sent instead of a remote image.
     */
    public final void shareQq(ShareContent content) {
        extras = new Bundle();
        extras.putInt("req_type", 1);
        extras.putString("title", content.shareTitle);
        extras.putString("summary", content.description);
        if (TextUtils.isEmpty(content.imageUrl)) {
            extras.putString("imageLocalUrl", saveLogoFile().getAbsolutePath());
        } else {
            extras.putString("imageUrl", content.imageUrl);
        }
        extras.putString("appName", activity.getResources().getString(R.string.app_name));
        extras.putString("targetUrl", content.url);
        shareApi.shareToQQ(activity, extras, listener);
    }

    /**
     * Qzone takes a list of image URLs; this always sends exactly one, either the content image or
     * a fixed logo address.
     */
    public final void shareQzone(ShareContent content) {
        extras = new Bundle();
        extras.putInt("req_type", 1);
        extras.putString("title", content.shareTitle);
        extras.putString("summary", content.description);
        extras.putString("targetUrl", content.url);
        ArrayList<String> imageUrls = new ArrayList<>();
        if (TextUtils.isEmpty(content.imageUrl)) {
            imageUrls.add("http://www.apphost.example/assets/img/logo.png");
        } else {
            imageUrls.add(content.imageUrl);
        }

        extras.putStringArrayList("imageUrl", imageUrls);
        shareApi.shareToQzone(activity, extras, listener);
    }

    /**
     * Turns Tencent callbacks into MessageEvents with code 0 on success, -1 on error or warning,
     * and -2 on cancel, so subscribers tell outcomes apart by the code.
     */
    public class ShareListener implements IUiListener {

        @Override
        public void onError(UiError uiError) {
            Log.e("shareTool", "onError: 分享失败");
            EventBus.getDefault().post(new MessageEvent(-1, "分享失败"));
        }

        @Override
        public void onWarning(int i) {
            Log.e("shareTool", "onWarning: 分享失败");
            EventBus.getDefault().post(new MessageEvent(-1, "分享失败"));
        }

        @Override
        public void onCancel() {
            Log.e("shareTool", "onCancel: 分享取消");
            EventBus.getDefault().post(new MessageEvent(-2, "分享取消"));
        }

        @Override
        public void onComplete(Object o) {
            Log.e("shareTool", "onComplete: 分享成功");
            EventBus.getDefault().post(new MessageEvent(0, "分享成功"));
        }
    }
}

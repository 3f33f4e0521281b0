// Stand-in for the QQ open SDK's Tencent entry point (com.tencent.tauth, not served): shareToQQ /
// shareToQzone hand the share's text (title, summary, target url) to the QQ app with a plain
// ACTION_SEND intent for a result; onActivityResultData / handleResultData turn that result into
// the IUiListener callback. Without the QQ app the listener gets onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

public class Tencent {

    /** Request codes of the share screens, as the callers expect them back. */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context.getApplicationContext();
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context, authorities);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    private void share(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(QQ_PACKAGE);
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (text.length() > 0) text.append('\n');
                text.append(value);
            }
        }
        String localImage = params.getString("imageLocalUrl");
        if (!TextUtils.isEmpty(localImage) && text.length() == 0) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localImage)));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (params.getString("title") != null) send.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        }
        try {
            activity.startActivityForResult(send, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }

    /** Answers the listener for a share result; false when the request was not a share. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(data != null ? data.getExtras() : null);
            } else {
                listener.onCancel();
            }
        }
        return true;
    }

    /** Answers the listener from a result intent that carries the share outcome. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener == null) return;
        if (data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error")) {
            listener.onError(new UiError(data.getIntExtra("error", -1), data.getStringExtra("error_description"), null));
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}

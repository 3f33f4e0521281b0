// Stand-in for JMessage's UserInfo (cn.jpush.im, not served): an IM user as kept by the in-memory
// JMessageClient: name, app key, nickname, note name and avatar address.
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {

    /** The fields JMessageClient.updateMyInfo can change. */
    public enum Field {
        nickname, avatar
    }

    /** Error code when the avatar can't be had. */
    private static final int ERROR_NO_AVATAR = 871400;

    private final String userName;
    private final String appKey;
    private String nickname;
    private String notename;
    private String avatar;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNotename() {
        return notename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** Note name, else nickname, else user name. */
    public String getDisplayName() {
        if (notename != null && !notename.isEmpty()) return notename;
        if (nickname != null && !nickname.isEmpty()) return nickname;
        return userName;
    }

    /** Decodes the avatar (a local file or a web address) off the main thread; answers on it. */
    public void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        final String source = avatar;
        final Handler main = new Handler(Looper.getMainLooper());
        if (source == null || source.isEmpty()) {
            main.post(() -> callback.gotResult(ERROR_NO_AVATAR, "no avatar", null));
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    try (InputStream in = new URL(source).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(source);
                }
            } catch (Exception ignored) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    callback.gotResult(0, "Success", result);
                } else {
                    callback.gotResult(ERROR_NO_AVATAR, "avatar not available", null);
                }
            });
        }, "jmessage-avatar").start();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", userName).put("appkey", appKey).put("nickname", nickname)
                    .put("notename", notename).put("avatar", avatar);
        } catch (JSONException ignored) {
            // keys are plain strings
        }
        return json.toString();
    }
}

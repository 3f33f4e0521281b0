/*
 * Keeps one lazily created instance whose handleAliasAction checks that a request is an alias
 * operation and forwards it to JPush. ACTION_SET sets the alias and ACTION_DELETE deletes it. The
 * sequence passed to JPush is the caller's argument; this method does not read the static sequence
 * field.
 */
package app.sms;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名操作：action 为 ACTION_SET 时设置别名(alias)，为 ACTION_DELETE 时删除别名；每次操作带一个递增的序号
 */
public class SmsCodeManager {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /** 操作序号 */
    public static int sequence = 0;

    private static SmsCodeManager instance;

    public static class SmsRequest {
        public int action;
        /** 是否为别名操作 */
        public boolean isAliasAction;
        /** 别名 */
        public String alias;

        @Override
        public String toString() {
            return "SmsRequest{action=" + action + ", isAliasAction=" + isAliasAction + ", alias='" + alias + "'}";
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SmsCodeManager getInstance() {
        if (instance == null) {
            instance = new SmsCodeManager();
        }
        return instance;
    }

    public void handleAliasAction(Context context, int sequence, SmsRequest request) {
        // Null or non-alias requests are logged and ignored; string concatenation prints a null
        // request as "null".
        if (request == null || !request.isAliasAction) {
            Log.w("SmsCodeManager", "not an alias request: " + request);
            return;
        }
        switch (request.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, request.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                // Any other action code only logs a warning and calls nothing.
                Log.w("SmsCodeManager", "unsupported action: " + request.action);
                break;
        }
    }
}

// Stand-in for JPush's JPushInterface (cn.jpush.android, not served): there is no push server, so
// init gives the device a local registration id, and setAlias / deleteAlias keep the alias in the
// app's preferences; each answer reaches the app's JPushMessageReceiver (onRegister,
// onAliasOperatorResult) as a broadcast to this package with action RECEIVER_MESSAGE.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String KIND_ALIAS = "alias";
    public static final String KIND_REGISTER = "register";

    private static final String PREFS = "jpush_local";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    /** Error code for an alias call made before init. */
    private static final int ERROR_NOT_INITED = 6001;

    private static boolean debugMode;
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * The registration id is a random UUID kept in this app's preferences and reused afterwards.
     * The real SDK gets it from JPush's servers.
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, regId).apply();
        }
        inited = true;
        log("init, registration id " + regId);
        Intent intent = answer(context, KIND_REGISTER);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }

    /**
     * The alias is only written to local preferences and answered by broadcast, and it fails only
     * before init. The real SDK sets it on JPush's servers.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        int error = inited ? 0 : ERROR_NOT_INITED;
        if (error == 0) {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        log("setAlias " + sequence + " " + alias + " -> " + error);
        sendAliasResult(context, sequence, alias, error);
    }

    public static void deleteAlias(Context context, int sequence) {
        int error = inited ? 0 : ERROR_NOT_INITED;
        if (error == 0) {
            prefs(context).edit().remove(KEY_ALIAS).apply();
        }
        log("deleteAlias " + sequence + " -> " + error);
        sendAliasResult(context, sequence, null, error);
    }

    private static void sendAliasResult(Context context, int sequence, String alias, int errorCode) {
        Intent intent = answer(context, KIND_ALIAS);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        context.sendBroadcast(intent);
    }

    private static Intent answer(Context context, String kind) {
        Intent intent = new Intent(ACTION_RECEIVER_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (debugMode) Log.d("JPushInterface", msg);
    }
}

// Stand-in for Umeng's MobclickAgent (an analytics service, not rebuilt: the served SDK's bytecode
// does not pass the JVM's verifier): page views and events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "page end " + page);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        Log.d("MobclickAgent", "event " + eventId + " " + values);
    }
}

/*
 * Reads and writes ints, booleans, strings, Gson-serialized objects and lists in one private
 * SharedPreferences file, which is looked up through the application instance on every call. Each
 * write goes through commit, so it finishes synchronously on the calling thread and returns
 * whether it was saved.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.dalveren.hxhapp.MyApplication;

import java.util.ArrayList;

/**
 * 存储类，使用 编辑器 editor 来进行存储操作
 */
public class PrefsStore {

    /**
     * 获取key获取int
     */
    public static int getInt2(String key, int defValue) {
        // Every method opens the same private "dalveren_user" file, so all keys share one
        // namespace. This includes "pay_Appid", written by PayTool.
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        // A missing key returns defValue; a key stored with another type makes getInt throw
        // ClassCastException.
        int result = sharedPreferences.getInt(key, defValue);
        return result;
    }

    /**
     * 存储int
     */
    public static boolean putInt(String key, int value) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit returns false when the write fails, which lets callers check the result.
        return editor.commit();
    }


    /**
     * 获取key获取boolean
     */
    public static boolean getBoolean2(String key, boolean defValue) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean(key, defValue);
        return result;
    }

    /**
     * 存储boolean
     */
    public static boolean putBoolean(String key, Boolean value) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // value is a boxed Boolean unboxed here, so passing null throws NullPointerException.
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static String getString2(String key) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        // A missing key returns "", so it cannot be told apart from a stored empty string such as
        // the cleared pay_Appid.
        return sharedPreferences.getString(key, "");
    }

    public static boolean putString(String key, String value) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static <T> T getObject(String key, Class<T> cls) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(key, "");
        // A missing key gives "", which Gson turns into null, while malformed JSON throws
        // JsonSyntaxException.
        return MyApplication.instance.getGson().fromJson(result, cls);
    }

    public static boolean putObject(String key, Object value) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value is stored as the text "null", which getObject reads back as null.
        String json = MyApplication.instance.getGson().toJson(value);
        editor.putString(key, json);
        return editor.commit();
    }

    public static <T> ArrayList<T> getList(String key, Class<T> t) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(key, "");
        // getParameterized builds the type ArrayList<t>, so elements come back as t rather than
        // generic maps. A missing key yields null, not an empty list.
        return MyApplication.instance.getGson().fromJson(result, TypeToken.getParameterized(ArrayList.class, t).getType());
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        // Unlike getString2, the caller picks the value returned for a missing key, and that value
        // may be null.
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 清除所有存储的数据
     */
    public static void clear2() {
        SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences("dalveren_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        // Removes every key in the shared file, including pay_Appid and any values other classes
        // stored there.
        e.clear().commit();
    }
}

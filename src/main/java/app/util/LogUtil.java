/*
 * Every logging method funnels into d, i or e, which turn the message into text with
 * String.valueOf, so null prints as "null"; write also appends a timestamped line to a file named
 * after the tag.
 */
package app.util;

import android.util.Log;

import app.AppConfig;

import com.dalveren.hxhapp.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具，AppConfig.logEnabled 为 false 时不输出
 */
public class LogUtil {

    public static void d(String tag, Object msg) {
        if (AppConfig.logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (AppConfig.logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (AppConfig.logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * log, debug, LOGd, print, printParams and logObject are other names for d; info and error
     * forward to i and e.
     */
    public static void log(String tag, Object msg) {
        d(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void LOGd(String tag, Object msg) {
        d(tag, msg);
    }

    public static void print(String tag, Object msg) {
        d(tag, msg);
    }

    public static void printParams(String tag, Object params) {
        d(tag, params);
    }

    public static void logObject(String tag, Object obj) {
        d(tag, obj);
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    /**
     * 输出日志并追加到 files/Log/&lt;tag&gt;.txt
     */
    public static void write(String tag, Object msg) {
        d(tag, msg);
        if (AppConfig.logEnabled) {
            // Each appended line is the local time as yyyy-MM-dd HH:mm:ss, a space, the message
            // and a newline; the path comes from MyApplication.instance, so this needs
            // MyApplication.onCreate to have run.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            FileUtil.writeTextToFile(MyApplication.instance.getFilesDir().getAbsolutePath() + "/Log/" + tag + ".txt",
                    time + " " + msg + "\n", true);
        }
    }
}

/*
 * Static helpers for converting sizes, shortening text, building date lists and formatting times,
 * plus one instance method that turns a prefixed link string into an activity launch. getDateList
 * calls isEveningTime to decide whether its list starts today or tomorrow. Both ellipsize methods
 * use the same average-character-width estimate and differ only in the width they measure against.
 * handleLink is reached through the lazily created singleton, though it keeps no state of its own,
 * and its inner branch relies on the Gson instance held by MyApplication.instance.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity;
import com.dalveren.hxhapp.activitys.web.MWebActivity;
import com.dalveren.hxhapp.bean.DateBean;
import com.dalveren.hxhapp.bean.linkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppHelper {
    /**
     * Set on the first getInstance call and returned by every later one; the constructor is
     * public, so other instances can still be made directly.
     */
    public static AppHelper instance = null;

    public AppHelper() {
    }

    /**
     * 获取单例
     */
    public synchronized static AppHelper getInstance() {
        // The method is synchronized on the class, so two threads calling it at first use both get
        // the same object.
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Scales dp by the display density and truncates toward zero, e.g. 10dp at density 2.75 gives
     * 27.5, returned as 27.
     */
    public static int dpToPx(final Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns one DateBean per kept day, holding the date formatted with the given pattern in the
     * CHINA locale and its Calendar DAY_OF_WEEK value, where 1 is Sunday and 7 is Saturday.
     */
    public static List<DateBean> getDateList(int days, boolean removeWeekend, String format) {
        List<DateBean> dates = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        int offset;
        // From 20:00 on, today is left out and the list starts tomorrow, so without weekend
        // removal it holds days - 1 entries instead of days.
        if (isEveningTime()) {
            offset = 1;
        } else {
            offset = 0;
        }
        // When weekends are removed, each Saturday or Sunday raises the loop bound by one, so the
        // result still holds days - offset weekday entries. Example at 10:00 on a Friday with days
        // 3: Friday is kept, Saturday and Sunday each extend the bound, then Monday and Tuesday
        // are kept, giving three entries.
        for (int i = 0 + offset; i < days; i++) {
            // A fresh Calendar set to now plus i days; adding DAY_OF_YEAR rolls over month and
            // year ends.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_YEAR, i);
            int week_of_day = cal.get(Calendar.DAY_OF_WEEK);
            if (removeWeekend) {
                if (week_of_day == 1 || week_of_day == 7) {
                    days++;
                } else {
                    dates.add(new DateBean(sdf.format(cal.getTime()), week_of_day));
                }
            } else {
                dates.add(new DateBean(sdf.format(cal.getTime()), week_of_day));
            }
        }
        return dates;
    }

	/*
     * 省略字符串中尾部字符 展示指定行数，超出指定行数用省略号
	 */

    public static String ellipsizeText(TextView tvContent, String strContent, int lineCount) {
        // A null view or an empty string comes back unchanged.
        if (tvContent == null || TextUtils.isEmpty(strContent)) {
            return strContent;
        }
        // Pixel width of the whole text laid out on one line, truncated to whole pixels; dividing
        // it by the screen width estimates how many screen-wide lines it needs.
        float width = (int) tvContent.getPaint().measureText(strContent);
        float deviceWidth = CommonUtils.getScreenWidth(tvContent.getContext());
        // Cuts only when the text runs more than half a line past lineCount. The kept count is the
        // characters that fit one screen width at the average character width, times lineCount +
        // 0.5. Example: 100 characters 3000px wide on a 1000px screen with lineCount 2 gives ratio
        // 3 > 2.5, 30px per character and about 33.3 per line, so 83 characters plus "..." remain.
        // Because the ratio exceeds lineCount + 0.5, the count stays below the string length.
        if (width / deviceWidth > (lineCount + 0.5)) {
            int onceCharCount = (int) (deviceWidth / (width / strContent.length()) * (lineCount + 0.5f));
            strContent = strContent.substring(0, onceCharCount) + "...";
        }
        return strContent;
    }

    /**
     * 根据控件测量的宽度截取字符长度
     */
    public static String ellipsizeTextByMeasuredWidth(TextView tvContent, String strContent, int lineCount) {
        if (tvContent == null || TextUtils.isEmpty(strContent)) {
            return strContent;
        }
        float width = (int) tvContent.getPaint().measureText(strContent);

        // Before layout the measured width is 0, which makes the ratio infinite, the kept count 0
        // and the result just "...", so this must run after the view is measured.
        float tvWidth = tvContent.getMeasuredWidth();
        if (width / tvWidth > (lineCount + 0.5)) {
            Log.d("TextEllipsize", "getSubString: width =" + width + "每个字的长度=" + width / strContent.length());
            Log.d("TextEllipsize", "getSubString: tvWidth =" + tvWidth + "一行有多少个字=" + tvWidth / (width / strContent.length()));
            // Same estimate as ellipsizeText, with the view's own width in place of the screen
            // width.
            int onceCharCount = (int) ((tvWidth / (width / strContent.length())) * (lineCount + 0.5f));
            strContent = strContent.substring(0, onceCharCount) + "...";
        }
        return strContent;
    }


    /**
     * Uses the default time zone; returns true from 20:00 through 23:59.
     */
    public static boolean isEveningTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour >= 20) {
            return true;
        }
        return false;
    }

    /**
     * 时间戳转时间
     */
    public static String formatTime(long time, String format) {
        // time is in milliseconds since the epoch; the pattern uses the default locale and time
        // zone, and an invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 处理链接：outer@后为网页地址，inner@后为JSON，跳转到应用内页面
     */
    public void handleLink(Activity activity, String url) {
        // A null or empty url does nothing, and so does a url with neither prefix.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("outer@")) {
                Bundle bundle = new Bundle();
                // Everything after the prefix goes to MWebActivity under the key read from
                // R.string.intent_url.
                String browserUrl = url.substring("outer@".length());
                bundle.putString(activity.getString(R.string.intent_url), browserUrl);
                Intent intent = new Intent(activity, MWebActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (url.startsWith("inner@")) {
                // The JSON is taken from after the last '@', so it must itself contain no '@'.
                int i = url.lastIndexOf("@");
                String json = url.substring(i + 1);
                // module selects the target screen and recordId, when not empty, the record to
                // open.
                linkInfo linkInfo = MyApplication.instance.getGson().fromJson(json, linkInfo.class);
                // A switch on a String throws NullPointerException when module is null, and a
                // module not listed here opens nothing.
                switch (linkInfo.module) {
                    // Every case follows one rule: an empty recordId opens the list screen in
                    // SimpleActivity, otherwise the detail screen, with recordId passed under a
                    // case-specific key.
                    case "question":
                        if (TextUtils.isEmpty(linkInfo.recordId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "category");
                            bundle.putString("navigateId", "2");
                            bundle.putString("hospitalId", "74499fb094a341ca92e6afb8777fa65d");
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "categoryDetail");
                            bundle.putString("categoryId", linkInfo.recordId);
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                        break;
                    case "health": //健康讲座
                        if (TextUtils.isEmpty(linkInfo.recordId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "HealthLectures");
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "LecturesDetail");
                            bundle.putString("lecturesId", linkInfo.recordId);
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                        break;
                    case "motherCourse": //胎教专栏
                        if (TextUtils.isEmpty(linkInfo.recordId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "SchoolCenter");
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            // Unlike the other cases, a record here opens VideoDetailActivity,
                            // with its id under the plain key "id" and no style extra.
                            Bundle bundle = new Bundle();
                            bundle.putString("id", linkInfo.recordId);
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                        break;
                    case "freeClinic": //免费问诊
                        if (TextUtils.isEmpty(linkInfo.recordId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "FreeClinicCenter");
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "ClinicDetail");
                            bundle.putString("freeClinicId", linkInfo.recordId);
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                        break;
                    case "quickInterrogation": //快速问诊
                        if (TextUtils.isEmpty(linkInfo.recordId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "CyleViaList");
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("style", "CyleViaDetail");
                            bundle.putString("quickInterrogationId", linkInfo.recordId);
                            Intent intent = new Intent(activity, SimpleActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                        break;
                }
            }
        }
    }
}

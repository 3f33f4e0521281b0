/*
 * Static helpers shared across the app: screen size queries, date parsing, formatting and
 * comparison built on SimpleDateFormat and Calendar, ID-number checks that read the birth date and
 * gender digit, request-signature building, push-payload parsing with the application's Gson, and
 * fixed option lists for pickers. Most date helpers create a new formatter on each call and
 * swallow parse errors. On failure they fall back to 0, an empty string, false or the current
 * time, while getDateDiff and isEndNotBeforeStart let ParseException reach the caller.
 * sortDocSourcesByDate and getStartTimeDescription are built on compareDates, getMillisBetween and
 * formatDate from this same class. The only shared mutable state is lastClickTime, which
 * isFastClick reads and writes.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.AppConfig;

import com.cxy.myndk.Cmd5Utils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.base.GlideEngine;
import com.dalveren.hxhapp.bean.DocSourceBean;
import com.dalveren.hxhapp.bean.JpushExtraBean;
import com.dalveren.hxhapp.bean.JpushNewExtraBean;
import com.dalveren.hxhapp.bean.LoginResultInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 工具集
 */
public class CommonUtils {
    /**
     * 上一次点击的时间
     */
    public static long lastClickTime;

    /**
     * 获取手机屏幕高度
     *
     * @param context 上下文
     * @return 手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Height comes from the default display's metrics in pixels for the current orientation,
        // so it swaps with the width when the device rotates.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取手机屏幕宽度
     *
     * @param context 上下文
     * @return 手机屏幕宽度，context 为空时返回720
     */
    public static int getScreenWidth(final Context context) {
        if(context == null ){
            return 720;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 判断现在的时间是否为工作时间
     * @return 返回boolean 为true 代表是工作时间
     */
    public static boolean isWorkTime() {
        boolean flag = false;
        Calendar cal = Calendar.getInstance();
        // Both bounds are strict, so hours 9 through 20 count as working time and both 08:59 and
        // 21:00 fall outside.
        if (cal.get(Calendar.HOUR_OF_DAY) > 8 && cal.get(Calendar.HOUR_OF_DAY) < 21 ) {
            LogUtil.debug("JMessage", "工作时间 = "+cal.get(Calendar.HOUR_OF_DAY));
            flag = true;
            return flag;
        } else {
            LogUtil.debug("JMessage", "不在工作时间 = "+cal.get(Calendar.HOUR_OF_DAY));
        }
        return flag;
    }

    /**
     * Reports true only Monday to Friday during the hour window below. Calendar numbers Sunday as
     * 1 and Saturday as 7, which is why those two values are excluded.
     */
    public static boolean isWeekdayWorkTime() {
        //记录是否是工作时间
        boolean flag = false;
        Calendar cal = Calendar.getInstance();

        //当前天数，如果是周末，标志位置为false
        if(cal.get(Calendar.DAY_OF_WEEK)!=1&&cal.get(Calendar.DAY_OF_WEEK)!=7){

            // Hour 17 is already outside the window, so the last accepted time is 16:59.
            if (cal.get(Calendar.HOUR_OF_DAY)>8&&cal.get(Calendar.HOUR_OF_DAY)<17){
                flag = true;
                return flag;
            }else{
                LogUtil.debug("JMessage", "不在工作时间 = "+cal.get(Calendar.HOUR_OF_DAY));
            }
        }else{
            LogUtil.debug("JMessage", "今天是周末");
        }
        return flag;
    }


    /**
     * Opens PictureSelector's viewer over the pictures (web addresses or local paths), at
     * startPosition; the reader swipes between them. The images are only looked at: nothing is
     * deleted, and a long press leaves saving to the viewer.
     */
    public static void previewImages(FragmentActivity activity, int startPosition, ArrayList<String> images) {
        // The viewer is opened on the UI thread, so this may be called from any thread.
        activity.runOnUiThread(() -> {
            // The empty check runs inside the posted task, so a null or empty list simply opens
            // nothing.
            if (images == null || images.isEmpty()) {
                return;
            }
            ArrayList<LocalMedia> medias = new ArrayList<>();
            for (String image : images) {
                // Any string starting with http, which includes https, is loaded as a web image.
                // Everything else, including a null entry, is handed to the library as a local
                // path.
                if (image != null && image.startsWith("http")) {
                    medias.add(LocalMedia.generateHttpAsLocalMedia(image));
                } else {
                    medias.add(LocalMedia.generateLocalMedia(activity, image));
                }
            }
            // Clamps the start index into the list: with three images, startPosition 5 becomes 2
            // and -1 becomes 0.
            int position = Math.max(0, Math.min(startPosition, medias.size() - 1));
            PictureSelector.create(activity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setExternalPreviewEventListener(new OnExternalPreviewEventListener() {
                        @Override
                        public void onPreviewDelete(int position) {
                        }

                        @Override
                        public boolean onLongPressDownload(Context context, LocalMedia media) {
                            return false;
                        }
                    })
                    .startActivityPreview(position, false, medias);
        });
    }

    /**
     * 证件类型
     *
     * @return ArrayList<String>
     */
    public static ArrayList<String> getDocumentTypes() {
        // A new list is built on each call, so a caller may edit the returned list without
        // affecting later calls.
        ArrayList<String> list = new ArrayList<>();
        list.add("身份证");
        list.add("军官证");
        list.add("工作证");
        list.add("驾驶证");
        list.add("少儿手册");
        list.add("出生证");
        list.add("解放军文职干部证");
        list.add("解放军士兵证");
        list.add("户口薄");
        list.add("港澳回乡证通行证");
        list.add("外国护照");
        list.add("中国护照");
        list.add("武警文职干部证");
        list.add("武警士兵证");
        list.add("其他");
        list.add("台通行证及其他有效旅行证");
        return list;
    }

    /**
     * 按日期排序
     */
    public static List<DocSourceBean> sortDocSourcesByDate(List<DocSourceBean> docSourceList, boolean flag) {
        //flag=true   升序排序
        //flag=false  降序排序
        for (int i = 0; i < docSourceList.size() - 1; i++) {
            // Bubble sort in place over the caller's list: each outer pass fixes one more element
            // at the end, and the same list object is returned. A null list throws
            // NullPointerException.
            for (int j = 0; j < docSourceList.size() - i - 1; j++) {
                String str1 = docSourceList.get(j).getSourcedate();
                String str2 = docSourceList.get(j + 1).getSourcedate();
                if (flag) {
                    // Neighbours swap only on a strict comparison, so equal dates keep their
                    // order. Because compareDates gives 0 for an unparsable date, such an entry
                    // never swaps, stays at its index, and other entries cannot cross it.
                    if (compareDates(str1, str2, "yyyy-MM-dd") > 0) {
                        DocSourceBean docSourceBean = docSourceList.get(j);
                        docSourceList.set(j, docSourceList.get(j + 1));
                        docSourceList.set(j + 1, docSourceBean);
                    }
                } else {
                    // Descending order mirrors the ascending test, swapping when the left date is
                    // earlier than the right one.
                    if (compareDates(str1, str2, "yyyy-MM-dd") < 0) {
                        DocSourceBean docSourceBean = docSourceList.get(j);
                        docSourceList.set(j, docSourceList.get(j + 1));
                        docSourceList.set(j + 1, docSourceBean);
                    }

                }
            }
        }

        return docSourceList;
    }

    /**
     * 解析极光推送的 extra 字段
     *
     */
    public static JpushExtraBean parseJpushExtra(Bundle bundle) {
        // Returns null when the bundle is null, when the extra key is absent or empty, or when the
        // JSON cannot be mapped, so callers must treat all of these alike.
        if(bundle == null) {
            return null;
        }
        JpushExtraBean info = null;
        String extraString = "";
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i("initEXTRABundle", "This message has no Extra data");
                    continue;
                }
                try {
                    extraString = bundle.getString("cn.jpush.android.EXTRA");

                    // Uses the application-wide Gson from MyApplication. If that instance is not
                    // set, the resulting exception is caught like a JSON error and the result
                    // stays null.
                    info = MyApplication.instance.getGson().fromJson(extraString, JpushExtraBean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * 解析极光推送返回的 extra 的 data 结构
     * @param extraString extra 字符串
     */
    public static JpushNewExtraBean parseJpushNewExtra(String extraString){
        if(extraString == null){
            return null;
        }
        JpushNewExtraBean extraBean = null;
        try {
            // Malformed JSON is caught here and also yields null, the same as a null input, so the
            // caller cannot tell the two apart.
            extraBean = MyApplication.instance.getGson().fromJson(extraString, JpushNewExtraBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return extraBean;
    }

    /**
     * 获取所有民族
     *
     * @return List
     */
    public static ArrayList<String> getEthnicGroups() {
        // Order matters: getEthnicIndex returns positions in this list, so inserting or reordering
        // entries changes the indexes callers receive.
        ArrayList<String> list = new ArrayList<>();
        list.add("汉族");
        list.add("蒙古族");
        list.add("回族");
        list.add("藏族");
        list.add("维吾尔族");
        list.add("苗族");
        list.add("彝族");
        list.add("壮族");
        list.add("布依族");
        list.add("朝鲜族");
        list.add("满族");
        list.add("侗族");
        list.add("瑶族");
        list.add("白族");
        list.add("土家族");
        list.add("哈尼族");
        list.add("哈萨克族");
        list.add("傣族");
        list.add("黎族");
        list.add("傈僳族");
        list.add("佤族");
        list.add("畲族");
        list.add("高山族");
        list.add("拉祜族");
        list.add("水族");
        list.add("东乡族");
        list.add("纳西族");
        list.add("景颇族");
        list.add("柯尔克孜族");
        list.add("土族");
        list.add("达斡尔族");
        list.add("么佬族");
        list.add("羌族");
        list.add("布朗族");
        list.add("撒拉族");
        list.add("毛南族");
        list.add("仡佬族");
        list.add("锡伯族");
        list.add("阿昌族");
        list.add("普米族");
        list.add("塔吉克族");
        list.add("怒族");
        list.add("乌孜别克族");
        list.add("俄罗斯族");
        list.add("鄂温克族");
        list.add("德昂族");
        list.add("保安族");
        list.add("裕固族");
        list.add("京族");
        list.add("塔塔尔族");
        list.add("独龙族");
        list.add("鄂伦春族");
        list.add("赫哲族");
        list.add("门巴族");
        list.add("珞巴族");
        list.add("基诺族");
        list.add("其他");
        return list;
    }

    /**
     * 通过民族获取index
     *
     * @param info 输入民族
     * @return int
     */
    public static int getEthnicIndex(String info) {
        int index = 0;
        List list = getEthnicGroups();
        try {
            if (list.size() < 1) {
                getEthnicGroups();
            }
            // indexOf gives -1 for a name not in the list and 0 for the first entry; the list is
            // rebuilt on every call.
            index = list.indexOf(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("link", index + "");
        return index;

    }

    /**
     * 移除字符串开头的指定前缀
     *
     * @param charString 要移除的前缀
     * @param input      输入字符串
     * @return 输出字符串
     */
    public static String removePrefix(String charString, String input) {
        String string = input;
        // An empty prefix leaves the input unchanged. Otherwise only one leading occurrence is
        // removed, so removing "ab" from "ababc" gives "abc". A null prefix throws
        // NullPointerException.
        if (charString.length() > 0) {
            if (string.startsWith(charString)) {
                string = string.substring(charString.length());
            }
        }
        return string;
    }

    /**
     * 当字符串为空或0时，转变为""
     *
     * @param string 输入字符串
     * @return String
     */
    public static String emptyIfZero(String string) {
        // Null, the literal text "null" and "0" all become blank. Any other value, such as "0.0"
        // or " 0", is returned unchanged.
        if (string == null || string.equals("null")) {
            return "";
        } else if (string.equals("0")) {
            return "";
        } else {
            return string;
        }
    }

    /**
     * 当字符串为空时，转变为0
     *
     * @param string 输入字符串
     * @return String
     */
    public static String nullToZero(String string) {
        // TextUtils.isEmpty covers both null and the empty string. The literal text "null" is also
        // mapped to "0".
        if (TextUtils.isEmpty(string) || string.equals("null")) {
            return "0";
        } else {
            return string;
        }
    }

    /**
     * 将时间格式化
     *
     * @param input     输入
     * @param oldFormat 旧格式
     * @param newFormat 新格式
     * @return String
     */
    public static String formatDate(String input, String oldFormat, String newFormat) {
        // Both formatters use Locale.CHINA. SimpleDateFormat is lenient by default, so an
        // out-of-range field such as month 13 rolls into the next year instead of failing. An
        // invalid pattern throws here, outside the try.
        DateFormat oldDateFormat = new SimpleDateFormat(oldFormat, Locale.CHINA);
        DateFormat newDateFormat = new SimpleDateFormat(newFormat, Locale.CHINA);
        try {
            return newDateFormat.format(oldDateFormat.parse(input)); // parse input
        } catch (ParseException exception) {
            exception.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // A null input also lands here, because its NullPointerException is caught by the general
        // catch.
        return "";// 输入的格式有问题
    }

    /**
     * 生成签名
     *
     * @param result ArrayList
     * @return string
     */
    public static String generateSign(ArrayList<String> result) {
        String baseResult = "";
        // A null list is replaced with an empty one, so the signature then covers only the default
        // version entry.
        if (result == null) {
            result = new ArrayList<>();
        }
        boolean hasVersion = false;
        // Any entry that contains "version" anywhere, not just as its key, counts as a version
        // entry.
        for (String k : result) {
            if (k.contains("version")) {
                hasVersion = true;
            }
        }
        if (!hasVersion) {
            String version = "version=1.0.6&";
            // The default entry is appended to the caller's own list, so a list passed in without
            // a version grows by one.
            result.add(version);
        }
        String r[] = result.toArray(new String[result.size()]);
        for (int i = 0; i < r.length; i++) {
            try {
                // Each entry is URL-decoded as UTF-8 before sorting, so "a%3Db" is signed as
                // "a=b". Only the array copy changes, not the caller's list.
                r[i] = URLDecoder.decode(r[i], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The sort ignores case, so "Name=x" and "name=x" compare equal. Arrays.sort on objects is
        // stable, so such entries keep their original relative order.
        Arrays.sort(r, String.CASE_INSENSITIVE_ORDER);
        StringBuilder stringBuilder = new StringBuilder();
        for (String k : r) {
            // Entries are joined with no separator; the default version entry carries its own
            // trailing &.
            stringBuilder.append(k);
        }
        baseResult = stringBuilder.toString();
        if (AppConfig.isDebug) {
            Log.d("Sign", "Sign Before MD5:" + baseResult);
        }

        // The joined text goes through the native Cmd5Utils call and the result is uppercased. The
        // debug logs around this step show its input and output.
        baseResult = new Cmd5Utils().stringFromJNI(baseResult).toUpperCase();

        if (AppConfig.isDebug) {
            Log.d("Sign", "Sign BaseResult:" + baseResult);
        }
        return baseResult;
    }

    /**
     * 根据出生日期计算年龄
     *
     * @param dateString 时间字符串
     * @param format     时间格式
     * @return int
     */
    public static int getAge(String dateString, String format) {
        // Any failure, including an unparsable date and the future-birth exception below, is
        // caught at the end and returns 0, so 0 is also the answer for invalid input.
        try {
            DateFormat oldDateFormat = new SimpleDateFormat(format, Locale.CHINA);
            Date date = oldDateFormat.parse(dateString);
            Calendar cal = Calendar.getInstance();
            if (cal.getTime().before(date)) {
                throw new IllegalArgumentException("出生时间大于当前时间!");
            }
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(date);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
            // Only a year difference of exactly 18 is refined by month and day; every other
            // difference is returned as the plain year count. Example: born in March 18 years back
            // and checked in February gives 17, while checked on the birth day itself gives 18.
            int age = yearNow - yearBirth;
            if (age < 18) {
                return age;
            } else if (age > 18) {
                return age;
            } else {
                if (monthBirth < monthNow) {
                    return 18;
                } else if (monthBirth == monthNow) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        return 17;
                    } else {
                        return 18;
                    }
                } else if (monthBirth > monthNow) {
                    return 17;
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 是否为身份证号格式
     */
    public static boolean isIdCardNumber(String string1) {
        // Accepts exactly 15 digits, 18 digits, or 17 digits followed by x or X. There is no date
        // or check-digit validation, and a null argument throws NullPointerException.
        if (string1.matches("[0-9]{17}x")) {
            return true;
        } else if (string1.matches("[0-9]{15}")) {
            return true;
        } else if (string1.matches("[0-9]{18}")) {
            return true;
        } else {
            return string1.matches("[0-9]{17}X");
        }
    }

    /**
     * 判断输入的一个时间是否是周六或周日，根据时间格式
     *
     * @param dateString 时间字符串
     * @param format     时间字符串格式
     * @return Boolean
     */
    public static Boolean isWeekend(String dateString, String format) {
        if (TextUtils.isEmpty(dateString)) {
            return false;
        }
        Boolean flag = false;
        DateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = df.parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calendar numbers Sunday 1 and Saturday 7. An unparsable date is logged and reported
            // as false, the same as a weekday.
            if (c.get(Calendar.DAY_OF_WEEK) == 7 || c.get(Calendar.DAY_OF_WEEK) == 1) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断当前界面是否是竖屏
     *
     * @param context Context
     * @return Boolean
     */
    public static boolean isPortrait(Context context) {
        // Only ORIENTATION_PORTRAIT gives true, so landscape and undefined orientations both give
        // false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * GCJ-02 坐标转换为 BD-09 坐标
     *
     * @param gcj_lon GCJ-02 经度
     * @param gcj_lat GCJ-02 纬度
     * @return {经度, 纬度}
     */
    public static double[] gcj02ToBd09(double gcj_lon, double gcj_lat) {
        double x = gcj_lon, y = gcj_lat;
        // Trace: x and y are the input longitude and latitude. z is their distance from the
        // origin, nudged by a sine term of latitude, and theta is their angle, nudged by a cosine
        // term of longitude. The point is rebuilt from z and theta, then 0.0065 is added to
        // longitude and 0.006 to latitude. The array holds longitude first.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    /**
     * 是否在这个时间之前
     *
     * @param selectDate    选择的时间字符串
     * @param comparingDate 比较的时间字符串
     * @param format        时间字符串格式
     * @return Boolean
     */
    public static boolean isDateBefore(String selectDate, String comparingDate, String format) {
        boolean isBefore = false;
        // Uses the device's default locale, unlike most helpers here, which pin Locale.CHINA.
        // Equal times and parse failures both give false.
        DateFormat df = new SimpleDateFormat(format);
        Date startTime;
        Date endTime;
        try {
            startTime = df.parse(selectDate);
            endTime = df.parse(comparingDate);
            isBefore = startTime.before(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    /**
     * 判断是否为800毫秒内的重复点击
     *
     * @return boolean
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // lastClickTime is updated only when a click passes, so repeated taps stay blocked until
        // 800 ms after the last accepted one. Example: a click accepted at t=0, then taps at 500
        // and 900, gives true and then false.
        if (time - lastClickTime < 800L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 结束时间不早于开始时间
     *
     * @param startTime 开始时间字符串
     * @param endTime   结束时间字符串
     * @param format    格式
     * @return Boolean
     */
    public static boolean isEndNotBeforeStart(String startTime, String endTime, String format) throws ParseException {
        // 输入合法性判断
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        // Both strings must have exactly the pattern's length, so yyyy-MM-dd HH:mm needs 16
        // characters and an unpadded single-digit month is rejected. Equal times return true, and
        // a parse failure throws ParseException to the caller.
        if (startTime.length() != format.length() || endTime.length() != format.length()) {
            return false;
        }

        DateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date dateStart = dateFormat.parse(startTime);
        Date dateEnd = dateFormat.parse(endTime);
        return !dateEnd.before(dateStart);
    }

    /**
     * 按指定格式获取当前时间
     *
     * @return String
     */
    public static String getCurrentTime(String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            // A pattern with an illegal letter throws in the constructor inside this try and
            // yields an empty string.
            return sdf.format(new Date(System.currentTimeMillis())).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 比较时间的大小，如相等返回0，s1大于s2返回1 ，小于则返回 -1
     *
     * @param dateString1 String
     * @param dateString2 String
     * @param format      String
     * @return int
     */
    public static int compareDates(String dateString1, String dateString2, String format) {
        // A parse failure, including a null string, is logged and returns 0, which cannot be told
        // apart from equal dates. sortDocSourcesByDate relies on this method for its ordering.
        DateFormat df = new SimpleDateFormat(format);
        try {
            Date d1, d2;
            d1 = df.parse(dateString1);
            d2 = df.parse(dateString2);
            if (d1.getTime() > d2.getTime()) {
                return 1;
            } else if (d1.getTime() < d2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取指定两个时间的差值
     *
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param startTimeType 时间字符串格式
     * @param type          type类型 0:两个时间相差的年数 1:两个时间相差的月数 2：两个时间相差的天数 3：两个时间相差的小时数 4：两个时间相差的分钟数 5：两个时间相差的秒数
     * @return long
     * @throws ParseException 格式异常
     */
    public static long getDateDiff(String startTime, String endTime, String startTimeType, int type) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat(startTimeType, Locale.CHINA);
        Date date1 = df.parse(startTime);
        Date date2 = df.parse(endTime);
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        switch (type) {
            case 0:
                // Calendar field 1 is YEAR and 2 is MONTH. Type 0 compares only the year fields,
                // so the last day of one year and the first day of the next differ by 1.
                return getCalendarFieldDiff(calendar1, calendar2, 1);
            case 1:
                // Months combine the year and month field differences and ignore days: November to
                // February of the next year gives 1*12 + (1 - 10) = 3.
                return getCalendarFieldDiff(calendar1, calendar2, 1) * 12 + getCalendarFieldDiff(calendar1, calendar2, 2);
            case 2:
                // Types 2 to 5 divide the raw millisecond gap, which truncates toward zero and is
                // negative when endTime precedes startTime. For example, 36 hours gives 1 day.
                return getMillisBetween(date1, date2) / (1000 * 60 * 60 * 24);
            case 3:
                return getMillisBetween(date1, date2) / (1000 * 60 * 60);
            case 4:
                return getMillisBetween(date1, date2) / (1000 * 60);
            case 5:
                return getMillisBetween(date1, date2) / 1000;
            default:
                // An unknown type gives 0 rather than an error, while parse exceptions still
                // propagate to the caller.
                return 0;
        }
    }

    /**
     * 从身份证号中获取出生日期，格式 yyyy-MM-dd
     *
     * @param idCardNum 身份证号
     * @return 出生日期
     */
    public static String getBirthdayFromIdCard(String idCardNum) {
        if (!TextUtils.isEmpty(idCardNum)) {
            // A 15-character number holds a two-digit year at positions 6 to 11, so "19" is
            // prepended: characters YYMMDD become 19YY-MM-DD.
            if (idCardNum.length() == 15) {
                String birthday = idCardNum.substring(6, 12);
                return "19" + birthday.substring(0, 2) + "-" + birthday.substring(2, 4) + "-" + birthday.substring(4, 6);
            }
            // An 18-character number holds YYYYMMDD at positions 6 to 13. Characters are not
            // checked to be digits, and any other length falls through to an empty result.
            if (idCardNum.length() == 18) {
                String birthday = idCardNum.substring(6, 14);
                return birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
            }
            LogUtil.error("err", "getGenderByIdCardNum: the id num can not be null or empty");
            return "";
        }
        LogUtil.error("err", "getGenderByIdCardNum: the id num can not be null or empty");
        return "";
    }

    /**
     * 获取指定两个时间在某一字段上的差值
     *
     * @param calendar1 日期1
     * @param calendar2 日期2
     * @param n         日期类型
     * @return long
     */
    public static long getCalendarFieldDiff(Calendar calendar1, Calendar calendar2, int n) {
        // This is plain subtraction of one field, so for MONTH the year is ignored: November to
        // February gives 1 - 10 = -9.
        return calendar2.get(n) - calendar1.get(n);
    }

    /**
     * 两个时间之间相差的毫秒数
     *
     * @param date1 日期1
     * @param date2 日期2
     * @return long
     */
    public static long getMillisBetween(Date date1, Date date2) {
        // Positive when date2 is later; getSecondsBetween subtracts in the opposite order.
        return date2.getTime() - date1.getTime();
    }

    /**
     * 两个时间之间相差的秒数（date1 - date2）
     *
     * @param date1 日期1
     * @param date2 日期2
     * @return long
     */
    public static long getSecondsBetween(Date date1, Date date2) {
        // A later date1 gives a positive count. Integer division truncates, so 1999 ms gives 1.
        return (date1.getTime() - date2.getTime()) / 1000;
    }

    /**
     * 转换成calendar
     *
     * @param timeString 时间字符串
     * @param format     时间字符串格式
     */
    public static Calendar parseCalendar(String timeString, String format) {
        Calendar calendar;
        SimpleDateFormat wtl_all_format = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = wtl_all_format.parse(timeString);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the current time is returned, so callers cannot tell bad input
            // from the present moment.
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * 将时间字符串按指定字段偏移
     *
     * @param timeString 时间字符串
     * @param format     时间字符串格式
     * @param field      时间字段
     * @param amount     偏移量
     * @return 偏移后的时间，解析失败时返回当前时间
     */
    public static Date shiftDate(String timeString, String format, int field, int amount) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = dateFormat.parse(timeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.add carries into larger fields and pins the day when needed, so adding one
            // MONTH to the 31st lands on the last valid day of the next month.
            calendar.add(field, amount);
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * 获取calendar规定的值，如 Calendar.DATE
     *
     * @param dateString 日期字符简单
     * @param format     日期字符串格式
     * @param field      指定某一个field,如 Calendar.DATE
     * @return int
     */
    public static int getDateField(String dateString, String format, int field) {
        int value = 0;
        try {
            DateFormat oldDateFormat = new SimpleDateFormat(format, Locale.CHINA);
            Date date = oldDateFormat.parse(dateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Values follow Calendar's numbering, so MONTH is zero-based. Any failure returns 0,
            // which is also a real value for some fields, such as MONTH in January.
            value = cal.get(field);
        } catch (Exception e) {
            return value;
        }
        return value;
    }

    /**
     * 返回时间字符串
     *
     * @param beforeTimeString 时间字符串
     * @param format           时间字符串格式
     * @return String
     */
    public static String getStartTimeDescription(String beforeTimeString, String format) {
        String result;
        DateFormat oldDateFormat = new SimpleDateFormat(format,
                Locale.CHINA);
        DateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // 传入时间，要和设备当前时间进行比较
        Date beforeDate = null;
        // An unparsable time leaves beforeDate null, and the raw input string is then shown
        // unchanged.
        try {
            beforeDate = oldDateFormat.parse(beforeTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        if (beforeDate == null) {
            result = "将于" + beforeTimeString + "开始";
        } else {
            try {
                Calendar beforTimeCalendar;
                Calendar nowTimeCalendar;
                Calendar tomorrowTimeCalendar;
                Calendar sixHoursLaterTimeCalendar;
                beforTimeCalendar = Calendar.getInstance();
                nowTimeCalendar = Calendar.getInstance();
                tomorrowTimeCalendar = Calendar.getInstance();
                sixHoursLaterTimeCalendar = Calendar.getInstance();
                beforTimeCalendar.setTime(beforeDate);
                nowTimeCalendar.setTime(now);
                tomorrowTimeCalendar.setTime(now);
                // The tomorrow and six-hours-later marks are both taken from the same now as the
                // past-time check, so all comparisons share one reference instant.
                tomorrowTimeCalendar.add(Calendar.DATE, 1);
                sixHoursLaterTimeCalendar.setTime(now);
                sixHoursLaterTimeCalendar.add(Calendar.HOUR_OF_DAY, 6);
                String dateBeforeTime = newDateFormat.format(beforTimeCalendar
                        .getTime());
                String dateNowTime = newDateFormat.format(nowTimeCalendar
                        .getTime());
                String dateTomorrowTime = newDateFormat
                        .format(tomorrowTimeCalendar.getTime());
                if (beforeDate.before(now)) { // 传入时间前于当前时间
                    result = "已于" + formatDate(beforeTimeString, format, "yyyy-MM-dd HH:mm") + "开始";
                } else {
                    if (TextUtils.equals(dateBeforeTime, dateNowTime)) { // 传入时间和当前时间是同一天

                        // The same-day test comes before the six-hour window, so an event only two
                        // hours away but past midnight takes the tomorrow branch instead. For
                        // example, now 23:00 and event 01:00 gives 将于明天01:00开始.
                        if (beforTimeCalendar.before(sixHoursLaterTimeCalendar)) {
                            // 传入时间和当前时间是同一天,传入时间晚于当前时间，小于6小时。将于0小时0分钟后开始
                            long diffMillis = getMillisBetween(
                                    nowTimeCalendar.getTime(),
                                    beforTimeCalendar.getTime());

                            // Example: 90 minutes ahead is 5,400,000 ms, giving hours 1 and
                            // minutes 30, shown as 将于1小时30分钟后开始. At 45 minutes ahead only
                            // 将于45分钟后开始 is shown.
                            long hours = diffMillis / (1000 * 60 * 60);
                            long diffMinute = diffMillis / (1000 * 60) % 60;
                            if (diffMillis > 1000 * 60 * 60) {
                                result = "将于" + hours + "小时" + diffMinute + "分钟后开始";
                            } else {
                                result = "将于" + diffMinute + "分钟后开始";
                            }
                        } else {
                            // 传入时间和当前时间是同一天，传入时间晚于当前时间，大于6小时。将于今天0时0分开始
                            result = "将于今天" + formatDate(beforeTimeString, format, "HH:mm") + "开始";
                        }
                    } else if (TextUtils.equals(dateBeforeTime, dateTomorrowTime)) {
                        // 传入时间和当前时间是第二天，将于明天0时0分开始
                        result = "将于明天" + formatDate(beforeTimeString, format, "HH:mm") + "开始";
                    } else {
                        // 传入时间晚于当前时间，不为明天
                        result = "将于" + formatDate(beforeTimeString, format, "yyyy-MM-dd HH:mm") + "开始";
                    }
                }
            } catch (Exception e) {
                // Any failure while comparing or formatting falls back to the same raw text used
                // for an unparsable time.
                result = "将于" + beforeTimeString + "开始";
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the larger of the default display's width and height in pixels, so the value is the
     * same in either orientation; for 1080 by 2340 it is 2340.
     */
    public static int getMaxScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int weight = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int screenWidth = 0;
        if (weight > height) {
            screenWidth = weight;
        } else {
            screenWidth = height;
        }
        return screenWidth;
    }

    /**
     * Returns the smaller of the default display's width and height in pixels; for 1080 by 2340 it
     * is 1080 in either orientation.
     */
    public static int getMinScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int weight = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int screenWidth = 0;
        if (weight > height) {
            screenWidth = height;
        } else {
            screenWidth = weight;
        }
        return screenWidth;
    }

    /**
     * Gives the default display's width in pixels for the current orientation, the same value
     * getScreenWidth returns for a non-null context.
     */
    public static int getWidthPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int weight = displayMetrics.widthPixels;
        return weight;
    }

    /**
     * Returns a new DisplayMetrics filled from the default display via WindowManager, not the
     * resources' metrics that dpToPx reads.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 根据dp值，生成px的值
     *
     * @param dpValue dp值
     * @param context Context
     * @return int
     */
    public static int dpToPx(int dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 当前用户Token
     *
     * @return String
     */
    public static String getLoginToken() {
        // Reads the saved login info object under a fixed preferences key; null there means no
        // stored login, and null is returned.
        LoginResultInfo resultInfo = PrefsStore.getObject("wcs_nh_LoginInfo", LoginResultInfo.class);
        if (resultInfo != null) {
            return resultInfo.getToken();
        }
        return null;
    }

    /**
     * Maps a date string to its Chinese weekday name using Calendar's numbering, where Sunday is
     * 1. An empty input or unparsable date yields an empty string.
     */
    public static String getChineseWeekday(String date, String dateFormat) {
        String strWeek = "";
        if (TextUtils.isEmpty(date)) {
            return strWeek;
        }
        DateFormat dateFormater = new SimpleDateFormat(dateFormat, Locale.CHINA);
        Date date1 = null;
        try {
            date1 = dateFormater.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            switch (calendar.get((Calendar.DAY_OF_WEEK))) {
                case 1:
                    strWeek = "星期天";
                    break;
                case 2:
                    strWeek = "星期一";
                    break;
                case 3:
                    strWeek = "星期二";
                    break;
                case 4:
                    strWeek = "星期三";
                    break;
                case 5:
                    strWeek = "星期四";
                    break;
                case 6:
                    strWeek = "星期五";
                    break;
                case 7:
                    strWeek = "星期六";
                    break;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return strWeek;
    }

    /**
     * 获取性别
     *
     * @param idCardNum 身份证号
     * @return 性别
     */
    public static String getGender(String idCardNum) {
        String gender = "";

        if (!TextUtils.isEmpty(idCardNum)) {

            String genderNumSth = "";
            // The gender digit is the last character of a 15-character number and the
            // second-to-last of an 18-character one. An odd digit maps to "1", an even one to "2".
            if (idCardNum.length() == 15) {
                genderNumSth = idCardNum.substring(14, 15);
            } else if (idCardNum.length() == 18) {
                genderNumSth = idCardNum.substring(16, 17);
            }
            // Other lengths leave the digit empty, so the result stays empty. A non-digit
            // character is caught and also leaves it empty.
            if (!TextUtils.isEmpty(genderNumSth)) {
                try {
                    if (Integer.parseInt(genderNumSth) % 2 == 1) {
                        gender = "1";
                    } else {
                        gender = "2";
                    }
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                    LogUtil.error("err", "getGenderByIdCardNum: the id num must be a really IdCardNum");
                }
            } else {
                LogUtil.error("err", "getGenderByIdCardNum: the id num must be a really IdCardNum");
            }
        } else {
            LogUtil.error("err", "getGenderByIdCardNum: the id num can not be null or empty");
        }
        return gender;
    }

    /**
     * 获取性别代码
     *
     * @param idCardNum 身份证号
     * @return 性别代码
     */
    public static String getGenderCode(String idCardNum) {
        // Uses the same digit rule as getGender, but a non-digit character throws
        // NumberFormatException to the caller instead of being caught. Lengths other than 15 and
        // 18 give an empty string.
        if (TextUtils.isEmpty(idCardNum)) {
            return "";
        }
        String genderCode = "";
        if (idCardNum.length() == 15) {
            String oldIdCard = idCardNum.substring(14);
            genderCode = Integer.parseInt(oldIdCard) % 2 == 1 ? "1" : "2";
        } else if (idCardNum.length() == 18) {
            String oldIdCard = idCardNum.substring(16, 17);
            genderCode = Integer.parseInt(oldIdCard) % 2 == 1 ? "1" : "2";
        }
        return genderCode;
    }

    /**
     * @param oldTime      原始时间字符串
     * @param time_format  原始时间格式
     * @param field        时间字段
     * @param shiftedCount 偏移量
     * @return 修改过后的时间字符串
     */
    public static String shiftDateString(String oldTime, String time_format, int field, int shiftedCount) {
        DateFormat dateFormat = new SimpleDateFormat(time_format, Locale.CHINA);
        Date oldDate;
        try {
            oldDate = dateFormat.parse(oldTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
            // A parse failure substitutes the current time, so the caller gets the present moment
            // shifted by the amount and formatted in the same pattern. For example, Calendar.DATE
            // with -1 yields yesterday.
            oldDate = new Date(System.currentTimeMillis());
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(oldDate);
        cal.add(field, shiftedCount);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Finds the running process whose pid matches this one and returns its name; null when no
     * entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();    //获取当前进程的PID
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  //得到ActivityManager
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {   //得到运行的应用程序进程
            if (appProcess.pid == pid) {
                return appProcess.processName;  //返回进程的名字
            }

        }
        return null;
    }

    /**
     * 获取 Application 的 meta-data 值
     *
     * @param context Context
     * @param key     meta-data 的键
     * @return String
     */
    public static String getMetaData(Context context, String key) {
        String value = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return value;
                }
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA); //获取Application元数据
                // Bundle.getString returns null when the key is missing or holds a non-string
                // value, such as a number declared in the manifest. A null context or empty key
                // also gives null.
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}

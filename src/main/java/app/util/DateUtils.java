/*
 * Re-formats a date string from one SimpleDateFormat pattern to another in the default locale,
 * e.g. "2021-03-05" with "yyyy-MM-dd" to "MM/dd" gives "03/05".
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换
 */
public class DateUtils {

    /**
     * 把 fromPattern 格式的日期文本转为 toPattern 格式；为空返回 ""，解析失败原样返回
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Lenient parsing rolls out-of-range fields over instead of failing.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}

/*
 * Validates an ID number in three stages: length and character pattern, the embedded birth date,
 * and for 18-character numbers the weighted check digit. It returns the number itself when every
 * stage passes, otherwise the message of the first stage that fails.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验(GB 11643)
 */
public class IdentifyCardValidate {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验身份证号
     *
     * @param idCard      身份证号(末位 X 须大写)
     * @param allowFifteen 是否接受15位旧号码
     * @return 有效时原样返回号码，否则返回错误说明
     */
    public static String validate_effective(String idCard, boolean allowFifteen) {
        if (TextUtils.isEmpty(idCard)) {
            return "身份证号码不能为空";
        }
        String birthday;
        if (idCard.length() == 15) {
            if (!allowFifteen) {
                return "身份证号码长度应为18位";
            }
            if (!idCard.matches("[0-9]{15}")) {
                return "身份证号码应为数字";
            }
            // 15-digit numbers hold a two-digit year, taken as 19xx: digits "850312" become
            // "19850312".
            birthday = "19" + idCard.substring(6, 12);
        } else if (idCard.length() == 18) {
            if (!idCard.matches("[0-9]{17}[0-9X]")) {
                return "身份证号码前17位应为数字，最后一位应为数字或X";
            }
            birthday = idCard.substring(6, 14);
        } else {
            return allowFifteen ? "身份证号码长度应为15位或18位" : "身份证号码长度应为18位";
        }
        if (!isValidDate(birthday)) {
            return "身份证号码中的出生日期无效";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            // The first 17 digits times WEIGHTS are summed and sum % 11 indexes CHECK_CODES; a sum
            // of 145 gives 2, so the last character must be 'X'.
            if (CHECK_CODES[sum % 11] != idCard.charAt(17)) {
                return "身份证号码校验位错误";
            }
        }
        return idCard;
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as 19990230 instead of rolling them into March; a
        // birth date later than now also fails.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}

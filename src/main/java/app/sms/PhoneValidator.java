/*
 * Accepts only 11-digit strings made of 1, then a digit from 3 to 9, then nine digits, and returns
 * false at once for null or empty input.
 */
package app.sms;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String rule = "^[1][3-9]\\d{9}$";     //手机号码验证
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
}

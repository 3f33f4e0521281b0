/*
 * Stateless helpers called through the companion object. They cover several jobs: replacing null
 * or empty strings with defaults, checking a mobile-number format, masking ID and phone numbers,
 * building fixed option lists, and formatting a numeric string to two decimals. Each function is
 * independent and returns a newly built string or list, so call order does not matter.
 */
package app.util

import android.text.TextUtils
import android.util.Log
import java.text.DecimalFormat
import java.util.regex.Pattern

class TextFormatUtils {
    companion object {

        /**
         * 是否为空判断，返回经过格式化的字符串
         */
        fun valueOrEmpty(value: String?): String {
            // Null, empty, or the literal "无" all become "". Any other value is returned
            // unchanged.
            if (TextUtils.isEmpty(value) || TextUtils.equals("无", value)) {
                return ""
            }
            return value!!
        }

        /**
         * 是否为空判断，返回经过格式化的字符串, 默认值0
         */
        fun valueOrZero(value: String?): String {
            if (TextUtils.isEmpty(value)) {
                return "0"
            }
            return value!!
        }

        //判断字符是否是手机号码
        fun isPhoneNumber(num: String): Boolean {
            // Matches exactly 11 digits that start with 1, where the second digit is 3 to 9.
            val s = "^1[3-9][0-9]{9}$"
            return Pattern.compile(s)
                .matcher(num)
                .matches()
        }

        //身份证脱敏
        fun maskIdCard(value: String?): String {
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            val result = StringBuilder()
            // Values shorter than 18 characters are returned unmasked. An 18-character value keeps
            // 4 leading and 3 trailing characters, with 11 stars between.
            if (value!!.length < 18) {
                return value
            }
            //头四
            val head = value.substring(0, 4)
            result.append(head)

            //中间星号
            for (i in 4 until value.length - 3) {
                result.append("*")
            }

            //尾三
            val tail = value.substring(value.length - 3, value.length)
            result.append(tail)
            return result.toString()
        }

        //手机脱敏
        fun maskMobileNumber(value: String?): String {
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            val result = StringBuilder()
            // Values under 11 characters are returned as is. An 11-digit number keeps its first 4
            // and last 3 digits, with 4 stars in the middle.
            if (value!!.length < 11) {
                return value
            }
            //头四
            val head = value.substring(0, 4)
            result.append(head)

            //中间星号
            for (i in 4 until value.length - 3) {
                result.append("*")
            }

            //尾三
            val tail = value.substring(value.length - 3, value.length)
            result.append(tail)
            return result.toString()
        }

        //短号脱敏
        fun maskShortNumber(value: String?): String {
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            val result = StringBuilder()
            // Values under 7 characters are returned as is. The star count is the length minus 7,
            // so a 9-character value becomes 4 chars, 2 stars, and 3 chars.
            if (value!!.length < 7) {
                return value
            }
            //头四
            val head = value.substring(0, 4)
            result.append(head)

            //中间星号
            for (i in 4 until value.length - 3) {
                result.append("*")
            }

            //尾三
            val tail = value.substring(value.length - 3, value.length)
            result.append(tail)
            return result.toString()
        }

        /**
         * 电话号码脱敏，保留前3，从第8位起保留到末尾
         */
        fun maskPhoneNumber(value: String?): String {
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            // Unlike maskMobileNumber, this always writes exactly four stars over indices 3 to 6
            // and keeps everything from index 7. An 11-digit number becomes 3 digits, 4 stars, and
            // 4 digits.
            if (value!!.length < 11) {
                return value
            }
            val head = value.substring(0, 3)
            val tail = value.substring(7, value.length)
            return "$head****$tail"
        }

        fun getEthnicGroups(): List<String> {
            // A fresh list is built on each call, so callers can change their copy without
            // affecting other callers. It holds 58 entries in a fixed order.
            val ethnicGroups: MutableList<String> = ArrayList<String>()
            ethnicGroups.add("汉族")
            ethnicGroups.add("蒙古族")
            ethnicGroups.add("回族")
            ethnicGroups.add("藏族")
            ethnicGroups.add("维吾尔族")
            ethnicGroups.add("苗族")
            ethnicGroups.add("彝族")
            ethnicGroups.add("壮族")
            ethnicGroups.add("布依族")
            ethnicGroups.add("朝鲜族")
            ethnicGroups.add("满族")
            ethnicGroups.add("侗族")
            ethnicGroups.add("瑶族")
            ethnicGroups.add("白族")
            ethnicGroups.add("土家族")
            ethnicGroups.add("哈尼族")
            ethnicGroups.add("哈萨克族")
            ethnicGroups.add("傣族")
            ethnicGroups.add("黎族")
            ethnicGroups.add("傈傈族")
            ethnicGroups.add("佤族")
            ethnicGroups.add("畲族")
            ethnicGroups.add("高山族")
            ethnicGroups.add("拉祜族")
            ethnicGroups.add("水族")
            ethnicGroups.add("东乡族")
            ethnicGroups.add("纳西族")
            ethnicGroups.add("景颇族")
            ethnicGroups.add("柯尔克孜族")
            ethnicGroups.add("土族")
            ethnicGroups.add("达斡尔族")
            ethnicGroups.add("么佬族")
            ethnicGroups.add("羌族")
            ethnicGroups.add("布朗族")
            ethnicGroups.add("撒拉族")
            ethnicGroups.add("毛南族")
            ethnicGroups.add("仡佬族")
            ethnicGroups.add("锡伯族")
            ethnicGroups.add("阿昌族")
            ethnicGroups.add("普米族")
            ethnicGroups.add("塔吉克族")
            ethnicGroups.add("怒族")
            ethnicGroups.add("乌孜别克族")
            ethnicGroups.add("俄罗斯族")
            ethnicGroups.add("鄂温克族")
            ethnicGroups.add("崩龙族")
            ethnicGroups.add("保安族")
            ethnicGroups.add("裕固族")
            ethnicGroups.add("京族")
            ethnicGroups.add("塔塔尔族")
            ethnicGroups.add("独龙族")
            ethnicGroups.add("鄂伦春族")
            ethnicGroups.add("赫哲族")
            ethnicGroups.add("门巴族")
            ethnicGroups.add("珞巴族")
            ethnicGroups.add("基诺族")
            ethnicGroups.add("青川仁族")
            ethnicGroups.add("其他")
            return ethnicGroups
        }

        fun getThemeModes(): List<String> {
            // Three entries in a fixed order, built anew on each call.
            val themeModes: MutableList<String> = ArrayList<String>()
            themeModes.add("白天模式")
            themeModes.add("夜间模式")
            themeModes.add("跟随系统")
            return themeModes
        }

        /**
         * 格式化为小数点后保留两位
         */
        fun formatTwoDecimals(value: String?): String {
            if (TextUtils.isEmpty(value)) {
                // An empty or null value yields a fixed placeholder text instead of a number.
                return "暂未开通"
            }

            // The pattern forces one integer digit and exactly two fractional digits, so "12.5"
            // gives "12.50" and ".5" gives "0.50". The separator follows the default locale.
            val format: DecimalFormat = DecimalFormat("0.00")
            var str = "0.00"
            try {
                val f = value!!.toFloat()
                Log.e("cc", "f = $f  ${format.format(f)}")
                str = format.format(f)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            return str
        }
    }
}

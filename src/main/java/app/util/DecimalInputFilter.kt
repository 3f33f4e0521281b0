/*
 * Limits an Android text field to a non-negative decimal amount with at most two fractional digits
 * and an upper bound. Android calls filter for each edit with the inserted text (source) and the
 * range of the current text (dest) it replaces. The method returns "" to reject the edit, source
 * to accept it as typed, or a replacement such as "0" or "0.". The only shared state is the
 * compiled pattern built once in init. When the resulting amount would exceed maxValue, it shows
 * maxNotice as a short toast.
 */
package app.util

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.widget.Toast
import com.dalveren.hxhapp.MyApplication
import java.util.regex.Matcher
import java.util.regex.Pattern

class DecimalInputFilter(val maxValue: Float, val maxNotice: String) :
    InputFilter {
    val maxDecimalDigits = 2
    val decimalPoint = "."
    var pattern: Pattern

    init {
        // Accepts any run of digits and dots, including an empty one, so it screens characters but
        // not where the dots fall.
        pattern = Pattern.compile("([0-9]|\\.)*")
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        val sourceText: String = source.toString()
        val destText: String = dest.toString()
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // On deletion at the start of text like "5.3", this returns "0" in place of the
            // deleted "5", giving "0.3" rather than ".3"; any other deletion goes ahead.
            return if (dstart == 0 && destText.indexOf(decimalPoint, 0, false) == 1) {
                "0"
            } else ""
        }
        //验证非数字或者小数点的情况
        val matcher: Matcher = pattern.matcher(source)
        if (destText.contains(decimalPoint)) {
            if (!matcher.matches()) {
                return ""
            } else {
                if (decimalPoint == source) { //已经输入小数点的情况下，只能输入数字
                    return ""
                }
                val index = destText.indexOf(decimalPoint, 0, false)
                //去掉首尾的空白字符
                var i = 0
                // Steps i past leading chars at or below a space, then steps j back past trailing
                // ones, so newStr is dest with both ends trimmed.
                var j = destText.length - 1
                var isFoundBefore = false
                while (i <= j) {
                    val isBlank = destText[if (!isFoundBefore) i else j] <= ' '
                    if (!isFoundBefore) {
                        if (isBlank) i++ else isFoundBefore = true
                    } else {
                        if (!isBlank) break
                        j--
                    }
                }
                val newStr = destText.subSequence(i, j + 1).toString()
                //验证小数位精度是否正确
                if (newStr.length - index > maxDecimalDigits && dstart > index) {
                    return ""
                }
            }
        } else { //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点和0
            if (!matcher.matches()) {
                return ""
            } else {
                // A point typed into an empty or integer-only field at position 0 becomes "0.",
                // and a leading "0" is refused.
                if (decimalPoint == source && dstart == 0) {
                    return "0."
                }
                if ("0" == source && dstart == 0) {
                    return ""
                }
            }
        }
        //验证输入金额的大小
        val destPrefix = destText.substring(0, dstart)
        val destPostfix = destText.substring(dend, destText.length)
        val sumText = destPrefix + sourceText + destPostfix
        // Builds the text as it would look after the edit. Text that does not parse as a number is
        // refused.
        val sumDouble = sumText.toDoubleOrNull() ?: return ""
        if (sumDouble > maxValue) {
            Toast.makeText(MyApplication.getInstance(), maxNotice, Toast.LENGTH_SHORT).show()
            return if (dest != null) {
                // Returns the slice being replaced, so the field keeps its old text. With maxValue
                // 100, typing "9" after "99" gives 999, and nothing is inserted.
                dest.subSequence(dstart, dend)
            } else {
                "0"
            }
        }
        // The source is kept as typed and takes the place of the selected slice of dest.
        return sourceText
    }
}

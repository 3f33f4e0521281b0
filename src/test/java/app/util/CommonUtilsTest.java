/*
 * Checks CommonUtils' static helpers: the request signature built from a list of "key=value&"
 * pieces, the birthday taken from an ID card number, the age in whole years, and the weekend test
 * on formatted dates. Each test calls the helpers directly and compares their results, so no state
 * is shared between tests.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The sign, ID-card, age and weekend rules that cards, schedules and requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void theSignAddsTheVersionOnceAndIgnoresOrderAndCase() {
        // This list lacks the version entry, while b has it and lists the pairs in another order.
        ArrayList<String> a = new ArrayList<>(Arrays.asList("b=2&", "A=1&"));
        ArrayList<String> b = new ArrayList<>(Arrays.asList("A=1&", "b=2&", "version=1.0.6&"));
        assertEquals(CommonUtils.generateSign(b), CommonUtils.generateSign(a));
        // After signing, a holds three entries, so generateSign appends the version entry to the
        // caller's list itself.
        assertEquals(3, a.size());
        // The signature must come out the same for the percent-encoded form of a value and for its
        // raw character.
        assertEquals(CommonUtils.generateSign(new ArrayList<>(Arrays.asList("A=%E7%99%BB&"))),
                CommonUtils.generateSign(new ArrayList<>(Arrays.asList("A=登&"))));
    }

    @Test
    public void theBirthdayComesFromEither15Or18DigitIdCards() {
        // For 15 digits, digits 7 to 12 are read as yyMMdd: "491231" gives 1949-12-31, in the
        // 1900s.
        assertEquals("1949-12-31", CommonUtils.getBirthdayFromIdCard("110105491231002"));
        // For 18 digits, digits 7 to 14 are a full yyyyMMdd: "20010203" gives 2001-02-03. The
        // trailing X is the last character of the number and does not stop the date being read.
        assertEquals("2001-02-03", CommonUtils.getBirthdayFromIdCard("11010520010203001X"));
        // Any other length gives an empty string, not null.
        assertEquals("", CommonUtils.getBirthdayFromIdCard("1234"));
    }

    @Test
    public void anAdultIs18OnTheBirthdayItself() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -18);
        // A birthday exactly 18 years before today counts as a full 18 years.
        assertEquals(18, CommonUtils.getAge(f.format(birthday.getTime()), "yyyy-MM-dd"));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        // Moving the birthday one day later leaves the person one day short, so the age drops to
        // 17.
        assertEquals(17, CommonUtils.getAge(f.format(birthday.getTime()), "yyyy-MM-dd"));
    }

    @Test
    public void weekendsAreSaturdayAndSunday() {
        // 2026-12-19 is a Saturday, and the next day is a Sunday.
        assertTrue(CommonUtils.isWeekend("2026-12-19", "yyyy-MM-dd"));
        assertTrue(CommonUtils.isWeekend("2026-12-20", "yyyy-MM-dd"));
        // 2026-12-21 is a Monday.
        assertFalse(CommonUtils.isWeekend("2026-12-21", "yyyy-MM-dd"));
        // Text that cannot be parsed with the pattern gives false instead of throwing.
        assertFalse(CommonUtils.isWeekend("not a date", "yyyy-MM-dd"));
    }
}

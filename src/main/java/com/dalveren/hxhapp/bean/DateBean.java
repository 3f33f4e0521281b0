/*
 * Pairs a date string with a Calendar day-of-week number, and turns that number into a short
 * Chinese weekday label on request; reformatting the date string is handed to CommonUtils.
 */
package com.dalveren.hxhapp.bean;

import app.util.CommonUtils;

import java.util.Calendar;

public class DateBean {

    private String DateTime;
    private int DayofWeek;
    private String Week;

    /**
     * dayofWeek is expected to be a Calendar day constant, 1 for SUNDAY up to 7 for SATURDAY; it
     * is stored as given, without a check.
     */
    public DateBean(String dateTime, int dayofWeek) {
        DateTime = dateTime;
        DayofWeek = dayofWeek;
    }

    public String getDateTime() {
        return DateTime;
    }

    /**
     * Reformats DateTime by passing it, with both format patterns, to CommonUtils.formatDate.
     */
    public String getDateTimeFormat(String fromFormat, String toFormat) {
        return CommonUtils.formatDate(DateTime, fromFormat, toFormat);
    }

    public int getDayofWeek() {
        return DayofWeek;
    }

    /**
     * DayofWeek holds a java.util.Calendar day, SUNDAY through SATURDAY. Any other value
     * returns null, since Week is only set here and DayofWeek never changes.
     */
    public String getWeek() {
        switch (DayofWeek) {
            // Example: Calendar.MONDAY is 2, so a DateBean built with 2 gets 周一.
            case Calendar.SUNDAY:
                Week = "周日";
                break;
            case Calendar.MONDAY:
                Week = "周一";
                break;
            case Calendar.TUESDAY:
                Week = "周二";
                break;
            case Calendar.WEDNESDAY:
                Week = "周三";
                break;
            case Calendar.THURSDAY:
                Week = "周四";
                break;
            case Calendar.FRIDAY:
                Week = "周五";
                break;
            case Calendar.SATURDAY:
                Week = "周六";
                break;

            default:
                break;
        }
        return Week;
    }
}

package com.dalveren.hxhapp.bean;

import app.util.CommonUtils;

/**
 * Pairs a date string with a day-of-week number.
 */
public class DateBean {

    private String DateTime;
    private int DayofWeek;
    private String Week;

    public DateBean(String dateTime, int dayofWeek) {
        DateTime = dateTime;
        DayofWeek = dayofWeek;
    }

    public String getDateTime() {
        return DateTime;
    }

    public String getDateTimeFormat(String fromFormat, String toFormat) {
        return CommonUtils.formatDate(DateTime, fromFormat, toFormat);
    }

    public int getDayofWeek() {
        return DayofWeek;
    }

    /**
     * 1 is Sunday through 7 Saturday, the numbering java.util.Calendar uses. Any other value
     * returns null, since Week is only set here and DayofWeek never changes.
     */
    public String getWeek() {
        switch (DayofWeek) {
            case 1:
                Week = "周日";
                break;
            case 2:
                Week = "周一";
                break;
            case 3:
                Week = "周二";
                break;
            case 4:
                Week = "周三";
                break;
            case 5:
                Week = "周四";
                break;
            case 6:
                Week = "周五";
                break;
            case 7:
                Week = "周六";
                break;

            default:
                break;
        }
        return Week;
    }
}

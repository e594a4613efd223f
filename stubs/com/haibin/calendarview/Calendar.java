/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no reachable registry serves: the
 * members the app calls, written from its callers. A day (month 1-12) with its marks ("schemes").
 */
package com.haibin.calendarview;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Calendar implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    private final List<Scheme> schemes = new ArrayList<Scheme>();

    /** one mark of a day: a colour and a text */
    public static class Scheme implements Serializable {
        private static final long serialVersionUID = 1L;
        public int shcemeColor;
        public String scheme;

        public Scheme() {
        }

        public Scheme(int color, String text) {
            shcemeColor = color;
            scheme = text;
        }
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void addScheme(Scheme s) {
        schemes.add(s);
    }

    public void addScheme(int color, String text) {
        schemes.add(new Scheme(color, text));
    }

    public boolean hasScheme() {
        return !schemes.isEmpty() || (scheme != null && !scheme.isEmpty());
    }

    /** this day at the current time of day, local time (as the library does) */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** the Chinese lunar date, e.g. 初八 or 腊月 on a month's first day */
    public String getLunar() {
        if (Build.VERSION.SDK_INT < 24) return "";
        android.icu.util.ChineseCalendar c = new android.icu.util.ChineseCalendar();
        c.setTimeInMillis(getTimeInMillis());
        int d = c.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        int m = c.get(android.icu.util.ChineseCalendar.MONTH);
        if (d == 1) {
            boolean leap = c.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
            return (leap ? "闰" : "") + LUNAR_MONTHS[m];
        }
        if (d == 10) return "初十";
        if (d == 20) return "二十";
        if (d == 30) return "三十";
        return LUNAR_TENS[d / 10] + DIGITS[d % 10];
    }

    /** the date as yyyyMMdd, the key of addSchemeDate's map */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}

/*
 * Turns a list of sign records into calendar-view data. toCalendar builds a map of marked days for
 * display, and currentSign checks whether a given date already has a record. Both read each
 * record's sign time as epoch milliseconds through java.util.Calendar in the default time zone, so
 * a record counts toward the local day it falls on.
 */
package com.ralvovio.monster.util.data;

import com.haibin.calendarview.Calendar;
import com.ralvovio.monster.entity.user.UserSignRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class ConvertData {

    public static Map<String, Calendar> toCalendar(List<UserSignRecord> signRecords) {

        Map<String, Calendar> map = new HashMap<>();

        java.util.Calendar calendar = java.util.Calendar.getInstance();

        for (UserSignRecord record : signRecords) {

            // One Calendar instance is reused across records; setTime overwrites all its fields on
            // each pass, and adding 1 to MONTH turns the 0-based month into 1 to 12.
            calendar.setTime(new Date(record.getSignTime()));
            int year = calendar.get(java.util.Calendar.YEAR);
            int month = calendar.get(java.util.Calendar.MONTH) + 1;
            int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

            String s = "已签";
            int color = 0xFF40DB25;
            // Key and value are two separate objects with equal content. Several records on the
            // same day give the same key, so the map keeps one entry per day.
            map.put(getSchemeCalendar(year, month, day, color, s).toString(), getSchemeCalendar(year, month, day, color, s));

        }
        return map;
    }


    private static Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);

        Calendar.Scheme scheme = new Calendar.Scheme();
        calendar.addScheme(scheme);
        calendar.addScheme(0xFF008800, "已签");//第一个参数表示标记颜色，第2个参数表示标记文本
        return calendar;
    }


    public static boolean currentSign(int currentYear, int currentMonth, int currentDay, List<UserSignRecord> signRecords) {

        for (UserSignRecord record : signRecords) {

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(new Date(record.getSignTime()));
            int year = calendar.get(java.util.Calendar.YEAR);
            int month = calendar.get(java.util.Calendar.MONTH) + 1;
            int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

            // Returns on the first match, and an empty list gives false.
            if (year == currentYear && month == currentMonth && day == currentDay) {
                return true;
            }
        }
        return false;
    }
}

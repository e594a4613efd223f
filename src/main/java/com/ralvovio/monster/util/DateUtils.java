package com.ralvovio.monster.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的显示、换算与星座、年龄
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** 每月从这一天起进入下一个星座 */
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** 相对现在的时间：刚刚、N分钟前、N小时前、N天前，30 天以上显示日期 */
    public static String getTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) return "刚刚";
        if (diff < HOUR) return diff / MINUTE + "分钟前";
        if (diff < DAY) return diff / HOUR + "小时前";
        if (diff < 30 * DAY) return diff / DAY + "天前";
        return getDateToYMD(time);
    }

    public static String format(Date date) {
        return getTime(date.getTime());
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** yyyy-MM-dd */
    public static String getDateToYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** yyyy-MM-dd 当天零点的毫秒数，解析不了时为 0 */
    public static long getStringYMDToDate(String ymd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(ymd).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 两个日期相隔的整天数 */
    public static int interval(Date end, Date start) {
        return (int) (Math.abs(end.getTime() - start.getTime()) / DAY);
    }

    /** 周岁 */
    public static int getAgeByBirth(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0);
    }

    public static String dateToConstellation(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day < CONSTELLATION_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
    }

    /** 今天零点：今天签到的起点 */
    public static long getTodaySignTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 今天的最后一毫秒 */
    public static long getTodayLast() {
        return getTodaySignTime() + DAY - 1;
    }

    /** 今天是国家公祭日（12 月 13 日），界面置灰 */
    public static boolean isGJGJR() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) == Calendar.DECEMBER && calendar.get(Calendar.DAY_OF_MONTH) == 13;
    }
}

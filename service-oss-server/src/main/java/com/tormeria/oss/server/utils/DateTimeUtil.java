/*
 * Date helpers that build a fresh Calendar in the default time zone for each call, so no state is
 * shared between calls.
 */
package com.tormeria.oss.server.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

    public static int getYear(Date date) {
        return toCalendar(date).get(Calendar.YEAR);
    }

    /**
     * 获取月份, 从1开始
     */
    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0, so the first month returns 1.
        return toCalendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Date date) {
        return toCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 按格式格式化时间
     *
     * @param date
     * @param pattern 例 yyyy/MM/dd
     * @return
     */
    public static String formatTime(Date date, String pattern) {
        // A new SimpleDateFormat per call, because one instance must not be shared across threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}

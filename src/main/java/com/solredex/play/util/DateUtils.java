/*
 * Date helpers that format a year, month and day as zero-padded yyyy-MM-dd text, and test whether
 * two moments fall on the same calendar day using default-zone Calendar instances.
 */
package com.solredex.play.util;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.LogUtils;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static String getToday() {
        Calendar today = Calendar.getInstance();
        //Calendar的月份是从0月开始的，所以mmonth + 1
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DATE);
        return formatDate(today.get(Calendar.YEAR), month, day);
    }

    public static String formatDate(int year, int month, int day) {
        // Pads the year to four digits and the month and day to two, so month 3 and day 9 become
        // "03" and "09".
        return String.format("%04d", year) + "-"
                + String.format("%02d", month) + "-"
                + String.format("%02d", day);
    }

    /**
     * Compares the given epoch milliseconds against the current time, both read through
     * Calendar.getInstance() in the default time zone.
     */
    public static boolean isSameDayMillis(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTime(new Date(millis));
        return isSameDay(last, now);
    }

    /**
     * 判断上次时间和现在时间是不是同一天
     * @return true说明是同一天
     */
    public static boolean isSameDay(Calendar lastCalendar, Calendar nowCalendar) {
        // A null argument returns false rather than throwing; the date parts are compared field by
        // field, so only year, month and day matter, not time of day.
        if (null != lastCalendar && null != nowCalendar) {
            if ((nowCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR))
                    && (nowCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH))
                    && (nowCalendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH)
            )) {
                return true;
            } else {
                LogUtils.e("isSameDay", "nowCalendar:"+ nowCalendar.get(Calendar.YEAR) + nowCalendar.get(Calendar.MONTH) + nowCalendar.get(Calendar.DAY_OF_MONTH) );
                LogUtils.e("isSameDay", "lastCalendar:"+ lastCalendar.get(Calendar.YEAR) + lastCalendar.get(Calendar.MONTH) + lastCalendar.get(Calendar.DAY_OF_MONTH) );
                return false;
            }
        }
        return false;
    }

}

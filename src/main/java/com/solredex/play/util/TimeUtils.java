package com.solredex.play.util;

import android.text.TextUtils;

import com.solredex.play.bean.notification.SysMsgShowDateType;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads message times written as "yyyy-MM-dd HH:mm:ss" (seconds optional) in the given time zone
 * id, or in the device's zone when the zone is null or empty.
 */
public class TimeUtils {

    /**
     * HH_mm for a time today, YESTERDAY for one yesterday, YYYY_MM_DD for any other day; the
     * ERROR_ type of the first field (year, month, day, hour, minute) that is missing or out of
     * range.
     */
    public static SysMsgShowDateType getShowDateType(String time, String zone) {
        int[] fields = parseFields(time);
        SysMsgShowDateType[] errors = {SysMsgShowDateType.ERROR_YYYY, SysMsgShowDateType.ERROR_MM,
                SysMsgShowDateType.ERROR_DD, SysMsgShowDateType.ERROR_HH, SysMsgShowDateType.ERROR_mm};
        int[] min = {1, 1, 1, 0, 0};
        int[] max = {9999, 12, 31, 23, 59};
        for (int i = 0; i < errors.length; i++) {
            if (i >= fields.length || fields[i] < min[i] || fields[i] > max[i]) return errors[i];
        }
        Calendar at = getCalendarAt(time, zone);
        Calendar day = getCurrentCalendar();
        if (sameDay(at, day)) return SysMsgShowDateType.HH_mm;
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(at, day)) return SysMsgShowDateType.YESTERDAY;
        return SysMsgShowDateType.YYYY_MM_DD;
    }

    /**
     * The time as a Calendar in the device's zone; null when its date and time fields are not all
     * there.
     */
    public static Calendar getCalendarAt(String time, String zone) {
        int[] fields = parseFields(time);
        if (fields.length < 5) return null;
        Calendar calendar = Calendar.getInstance(TextUtils.isEmpty(zone) ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
        calendar.clear();
        calendar.set(fields[0], fields[1] - 1, fields[2], fields[3], fields[4], fields.length > 5 ? fields[5] : 0);
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(calendar.getTimeInMillis());
        return local;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /**
     * The numbers of the time in order, e.g. [2019, 5, 12, 14, 30, 0]; a part that is not a
     * number ends the list.
     */
    private static int[] parseFields(String time) {
        if (TextUtils.isEmpty(time)) return new int[0];
        String[] parts = time.trim().split("[-: ]+");
        int[] fields = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                fields[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                int[] head = new int[i];
                System.arraycopy(fields, 0, head, 0, i);
                return head;
            }
        }
        return fields;
    }
}

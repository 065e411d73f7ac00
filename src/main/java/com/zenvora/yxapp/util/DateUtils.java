/*
 * Turns epoch-millisecond timestamps, second or millisecond durations and numeric count strings
 * into display text. Relative-time and count formatting read localized strings through the context
 * held by AppContext, so that singleton must already hold a context when they run; the
 * fixed-pattern date methods need no context. formatTime picks a wording by calendar distance from
 * now and falls back to the pattern helpers for older times. Every SimpleDateFormat is created per
 * call with Locale.CHINA, so no formatter state is shared between calls or threads.
 */
package com.zenvora.yxapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Calendar numbers Sunday as 1, so index 0 is
     * Sunday and index 6 is Saturday.
     */
    static String[] weekDayNames = null;

    static {
        weekDayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    }

    /**
     * Chooses a wording from the whole seconds elapsed since d1, using inclusive upper bounds of
     * 60 seconds, one hour, one day and 30 days, then an absolute date. For example, d1 150
     * minutes ago gives between 9000, which passes the hour bound and yields hour 2 after integer
     * division.
     */
    public static String formatRelativeTime(long d1) {
        Context context = AppContext.getInstance().getContext();

        long d2 = System.currentTimeMillis();
        // A d1 in the future makes between negative, and a negative value lands in the first
        // branch.
        long between = (d2 - d1) / 1000;
        String result = "";

        if (between <= 60) {
            result = context.getString(R.string.zues_dynamics_time_format_01);
        } else if (between <= 60 * 60) {
            int minute = (int) (between / 60);
            result = String.format(context.getString(R.string.zues_str_min_ago), minute);
        } else if (between <= 60 * 60 * 24) {
            int hour = (int) (between / (60 * 60));
            result = String.format(context.getString(R.string.zues_str_hour_ago), hour);
        } else if (between <= 60 * 60 * 24 * 30) {
            int day = (int) (between / (60 * 60 * 24));
            result = String.format(context.getString(R.string.zues_str_day_ago), day);
        } else {
            // The current year is read before setTimeInMillis overwrites the calendar, so the
            // comparison is between now and d1. A different year selects format 02, and the same
            // year selects format 03.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            c.setTimeInMillis(d1);
            SimpleDateFormat sdf = c.get(Calendar.YEAR) != year ? new SimpleDateFormat(
                    context.getString(R.string.zues_dynamics_time_format_02), Locale.CHINA)
                    : new SimpleDateFormat(
                    context.getString(R.string.zues_dynamics_time_format_03), Locale.CHINA);
            result = sdf.format(new Date(d1));
        }
        return result;
    }

    /**
     * 格式化数量 如 100，12000，1300000
     */
    public static String formatCount(String src) {
        // Null or empty input counts as zero, and text that Long.parseLong rejects is returned
        // unchanged.
        if (TextUtils.isEmpty(src)) {
            src = "0";
        }

        long dst;
        try {
            dst = Long.parseLong(src);
        } catch (NumberFormatException e) {
            return src;
        }

        Context context = AppContext.getInstance().getContext();
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Anything above 10000 becomes one fixed string that carries no number, and exactly 10000
        // and exactly 1000 have their own strings. Values from 1001 to 9999 are divided by 1000
        // with at most one decimal, so 2345 gives 2.3 followed by the format_number_qian string.
        if (dst > 10000) {
            return context.getString(R.string.format_number_beyond_wan);
        } else if (dst == 10000) {
            return context.getString(R.string.format_number_equal_wan);
        } else if (dst > 1000) {
            return decimalFormat.format((float) dst / 1000) + context.getString(R.string.format_number_qian);
        } else if (dst == 1000) {
            return context.getString(R.string.format_number_equal_qian);
        } else {
            return src;
        }
    }

    /**
     * Treats duration as whole seconds and builds zero-padded hour, minute and second fields. For
     * example, 3725 gives 01:02:05 and 125 gives 02:05. Hours of 100 or more print all their
     * digits.
     */
    public static String formatDuration(long duration) {
        if (duration == 0L) {
            return "00:00";
        }
        String time = "";
        long hour = duration / 3600;
        time += (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":";

        long minute = (duration % 3600) / 60;
        time += (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":";

        long second = (duration % 3600) % 60;
        time += (second < 10 ? "0" + second : String.valueOf(second));

        // 时分秒
        String[] hms = time.split(":");
        // The hour field is dropped only when it is 00, so any duration under an hour comes out as
        // mm:ss.
        if (hms[0].equals("00")) {
            // 分秒
            time = hms[1] + ":" + hms[2];
        }
        return time;
    }

    /**
     * 毫秒单位的时间长度转换
     */
    public static String formatDurationMillis(long duration) {
        // Integer division truncates, so 1999 ms formats as 00:01.
        return formatDuration(duration / 1000);
    }

    public static String formatDateTime(long time) {
        return formatTime(time);
    }

    public static String format(long dateMillis) {
        return formatDate(dateMillis);
    }

    public static String formatHourMinute(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return sdf.format(new Date(millis));
    }

    /**
     * Compares calendar fields of now and time. The same day gives HH:mm, one day earlier gives 昨天
     * plus HH:mm, two to six days earlier in the same WEEK_OF_MONTH gives the weekday name, any
     * other time this year gives month and day, and other years also show the year. The DATE
     * difference is only taken inside the same month, so the last day of the previous month falls
     * to the month-day pattern.
     */
    public static String formatTime(long time) {
        String smartTime = "";
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            if (now.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                // A negative difference, meaning a later day this month, or a gap of seven days or
                // more reaches default.
                switch (now.get(Calendar.DATE) - target.get(Calendar.DATE)) {
                    case 0:
                        // 当天
                        smartTime = formatHourMinute(time);
                        break;
                    case 1:
                        // 昨天
                        smartTime = "昨天 " + formatHourMinute(time);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (target.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {
                            // A Sunday target is shown as month and day even when it falls in the
                            // same week row.
                            if (target.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                smartTime = weekDayNames[target.get(Calendar.DAY_OF_WEEK) - 1] + " " + formatHourMinute(time);
                            } else {
                                smartTime = formatDateWithPatternShort(time, "M月d日 HH:mm");
                            }
                        } else {
                            smartTime = formatDateWithPatternShort(time, "M月d日 HH:mm");
                        }
                        break;
                    default:
                        smartTime = formatDateWithPatternShort(time, "M月d日 HH:mm");
                        break;
                }
            } else {
                smartTime = formatDateWithPatternShort(time, "M月d日 HH:mm");
            }
        } else {
            smartTime = format(time, "yyyy年M月d日 HH:mm");
        }
        return smartTime;
    }

    /**
     * 将yyyy-MM-dd格式的字符串转换成long
     */
    public static long parseDate(String dateStr) {
        // Parses at local midnight of the given day in the default time zone. SimpleDateFormat is
        // lenient by default, so out-of-range fields roll over instead of failing. Null or
        // unparseable text ends in the catch and yields 0, the same value the epoch itself would
        // give.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return sdf.parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String format(long dateMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(dateMillis));
    }

    /**
     * 格式化时间
     */
    public static String formatDate(Long tl) {
        // The boxed Long is unboxed here, so a null argument throws NullPointerException.
        Date d1 = new Date(tl);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(d1);
    }

    public static String format(String src) {
        if (TextUtils.isEmpty(src)) {
            src = "0";
        }

        long dst;
        try {
            dst = Long.parseLong(src);
        } catch (NumberFormatException e) {
            return src;
        }

        Context context = AppContext.getInstance().getContext();
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Unlike formatCount, this scales by the largest unit reached: 100000000 and up, 10000 and
        // up, or 1000 and up, each with at most one decimal. For example, 123456 becomes 12.3
        // followed by the format_number_wan string. The float division keeps about seven
        // significant digits, which is enough for one decimal.
        if ((float) dst >= 100000000) {
            return decimalFormat.format((float) dst / 100000000) + context.getString(R.string.format_number_yi);
        } else if (dst >= 10000) {
            return decimalFormat.format((float) dst / 10000) + context.getString(R.string.format_number_wan);
        } else if (dst >= 1000) {
            return decimalFormat.format((float) dst / 1000) + context.getString(R.string.format_number_qian);
        } else {
            return src;
        }
    }

    public static String formatDateWithPatternShort(long dateMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(dateMillis));
    }

    public static String formatDate(long dateMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(dateMillis));
    }

}

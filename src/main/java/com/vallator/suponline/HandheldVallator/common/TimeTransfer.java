/*
 * Converts server time strings and millisecond values into display strings by parsing into a Date
 * and formatting again. Every string input goes through parse, which accepts slashes or dashes and
 * tries a fixed list of patterns. When parsing fails, the string-to-string helpers return the
 * input unchanged and the string-to-millisecond helpers return 0.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。服务器时间如 "2018/8/18 17:50:00" 或 "2015-10-25 12:58:09"，long 时间为毫秒
 */
public class TimeTransfer {

    /**
     * Ordered longest first because SimpleDateFormat.parse accepts a leading match and ignores the
     * rest. Trying "yyyy-M-d" first would accept "2018-8-18 17:50:00" and drop the time.
     */
    private static final String[] PATTERNS = {"yyyy-M-d H:mm:ss", "yyyy-M-d H:mm", "yyyy-M-d"};

    /**
     * 解析服务器时间，斜杠、短横线都可以；解析不了返回 null
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // Turning slashes into dashes lets one pattern list cover both server styles; for example
        // "2018/8/18" becomes "2018-8-18".
        String t = time.trim().replace('/', '-');
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is made each call because SimpleDateFormat keeps internal state
                // and is not thread-safe. The device's default time zone applies.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(t);
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 换成 pattern 格式，解析不了原样返回
     */
    private static String reformat(String time, String pattern) {
        Date date = parse(time);
        // A null input also comes back as null, since parse returns null for it.
        return date == null ? time : format(date, pattern);
    }

    /**
     * 服务器时间转显示格式，如 "2018/8/18 17:50:00" → "2018-08-18 17:50"
     */
    public String toTrans(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 保存时间，与列表中的订单时间同一格式，如 "2018-11-17 11:05"
     */
    public String toTransDate(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 用于文件名的日期，如 "2018_11_17"
     */
    public String toTransDate_(Date date) {
        return format(date, "yyyy_MM_dd");
    }

    /**
     * 时长（毫秒）转 "分:秒"，如 65000 → "01:05"
     */
    public String toTransMills(long mills) {
        // Minutes are not wrapped at an hour, so 3600000 ms prints "60:00".
        return String.format(Locale.CHINA, "%02d:%02d", mills / 60000, mills / 1000 % 60);
    }

    /**
     * 只取日期，如 "2018/8/18 17:50:00" → "2018-08-18"
     */
    public String toTransDateToDay(String time) {
        return reformat(time, "yyyy-MM-dd");
    }

    /**
     * 只取日期，斜杠分隔，如 "2018-08-18 17:50:00" → "2018/08/18"
     */
    public String toTransDateToDaySlash(String time) {
        return reformat(time, "yyyy/MM/dd");
    }

    /**
     * 毫秒转 "2018-08-18 17:50"
     */
    public static String transLong2String(long time) {
        return format(new Date(time), "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒转 "2018-08-18"
     */
    public static String transLong2StringShort(long time) {
        return format(new Date(time), "yyyy-MM-dd");
    }

    /**
     * "2018-8-18" 转当天0点的毫秒；解析不了返回0
     */
    public static long transShortDateToLong(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * 服务器时间转毫秒；解析不了返回0
     */
    public static long transDateToLong(String time) {
        Date d = parse(time);
        return d == null ? 0 : d.getTime();
    }

    /**
     * 只取时分，如 "2018-08-18 17:50:00" → "17:50"
     */
    public static String transDateToHoursAndMins(String time) {
        return reformat(time, "HH:mm");
    }

    /**
     * 只取日期，如 "2018-08-18 17:50:00" → "2018-08-18"
     */
    public static String transDateToDay(String time) {
        return reformat(time, "yyyy-MM-dd");
    }

    /**
     * 聊天时间：当天只显示时分，否则显示日期和时分
     */
    public static String transChatTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        // isToday compares with the device's current date, so a message from yesterday at 17:50
        // also shows its date.
        return format(date, DateUtils.isToday(date.getTime()) ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }
}

/*
 * Converts between Unix timestamps in seconds and date strings. Each call creates a new
 * SimpleDateFormat with the default locale and time zone.
 */
package com.belnotec.helpplatform.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与接口时间戳（秒）的转换
 */
public class DateHelper {

    private static final String DAY = "yyyy-MM-dd";

    /** 秒级时间戳按pattern格式化；不是时间戳时原样返回 */
    public static String parseStr2Date(String time, String pattern) {
        try {
            // Seconds are multiplied by 1000 for Date's milliseconds; e.g. "86400" is one day
            // after the epoch, formatted in the device time zone.
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** 今天，yyyy-MM-dd */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DAY).format(new Date());
    }

    /** yyyy-MM-dd转成秒级时间戳，格式不对时返回0 */
    public static long getStringToDate(String date) {
        try {
            // The string is parsed as midnight in the default time zone, and dividing by 1000
            // turns milliseconds into seconds.
            return new SimpleDateFormat(DAY).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}

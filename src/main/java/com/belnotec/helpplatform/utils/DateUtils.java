/*
 * Formats the current time and durations of whole seconds as strings.
 */
package com.belnotec.helpplatform.utils;

/**
 * 时间工具
 */
public class DateUtils {

    /** 当前秒级时间戳 */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 秒数转成 mm:ss 或 HH:mm:ss */
    public static String secToTime(int time) {
        int hour = time / 3600;
        // The minutes are what remains after whole hours, e.g. 3725 gives 1, 2 and 5, so
        // "01:02:05", while 125 gives "02:05".
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }
}

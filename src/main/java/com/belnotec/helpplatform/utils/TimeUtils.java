/*
 * Formats the current date moved forward by a calendar amount as yyyy-MM-dd, using the device's
 * default time zone.
 */
package com.belnotec.helpplatform.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 发布项目的默认起止日期
 */
public class TimeUtils {

    /** 三天后，yyyy-MM-dd */
    public static String getThreeDayLater() {
        return later(Calendar.DAY_OF_MONTH, 3);
    }

    /** 三个月后，yyyy-MM-dd */
    public static String getThreeMonthLater() {
        return later(Calendar.MONTH, 3);
    }

    private static String later(int field, int amount) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over into months and years and clamps the day. For example, day 31
        // plus 3 months landing in a 30-day month becomes day 30.
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}

/*
 * Turns server seconds into Date values and formats dates with the device's locale settings for
 * headers, list rows and file names.
 */
package com.zalvono.dsmail.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Dates of mail: the server's timestamps are seconds since the epoch.
 */
public class DateUtilities {

    public static Date convertTimestampToDate(long timestamp) {
        // Seconds become milliseconds, e.g. 90 becomes 90000; the multiplication is done in long,
        // so it overflows only above about 9.2 quadrillion seconds.
        return new Date(timestamp * 1000);
    }

    /**
     * The full date and time in the user's format, e.g. for a quote header.
     */
    public static String getDetailedDateTimeString(Context context, Date date) {
        return DateFormat.getLongDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * The time for today's mail, else the date, for a list row.
     */
    public static String getBriefDateTimeText(Context context, Date date) {
        // isToday compares against the device's current day in its default time zone.
        return DateUtils.isToday(date.getTime())
                ? DateFormat.getTimeFormat(context).format(date)
                : DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Now as yyyyMMdd_HHmmss, for file names.
     */
    public static String getNowTimestampString() {
        // Locale.US keeps the digits ASCII whatever the user's language; the device's time zone
        // applies.
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new Date());
    }
}

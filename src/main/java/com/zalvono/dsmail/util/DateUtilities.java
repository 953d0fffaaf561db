package com.zalvono.dsmail.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of mail: the server's timestamps are seconds since the epoch.
 */
public class DateUtilities {

    public static Date convertTimestampToDate(long timestamp) {
        return new Date(timestamp * 1000);
    }

    /**
     * The full date and time in the user's format, e.g. for a quote header.
     */
    public static String getDetailedDateTimeString(Context context, Date date) {
        return DateFormat.getLongDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * The time now as a name-safe text, e.g. "20240603_153000", for files that have no name.
     */
    public static String getNowTimestampString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * The time for today's mail, else the date, for a list row.
     */
    public static String getBriefDateTimeText(Context context, Date date) {
        return DateUtils.isToday(date.getTime())
                ? DateFormat.getTimeFormat(context).format(date)
                : DateFormat.getDateFormat(context).format(date);
    }
}

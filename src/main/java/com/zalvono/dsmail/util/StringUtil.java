/*
 * Formats byte counts in binary steps of 1024.
 */
package com.zalvono.dsmail.util;

import java.util.Locale;

/**
 * Text forms of numbers shown to the user.
 */
public class StringUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.5 KB".
     */
    public static String byteToUnitString(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes print as a whole number, e.g. 500 gives "500 B"; larger counts get one
        // decimal with a dot, e.g. 1048576 gives "1.0 MB"; TB is the cap, and negative counts stay
        // in bytes.
        return unit == 0 ? bytes + " " + UNITS[0] : String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}

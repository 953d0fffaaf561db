/*
 * Classifies the device by its smallest screen width.
 */
package com.zalvono.sylib.util;

import android.content.Context;

/**
 * Whether the device is a tablet, i.e. its smallest screen width is at least 600dp.
 */
public class DeviceUtil {
    public static boolean isTablet(Context context) {
        // Reads the current configuration: a 411dp-wide phone gives false, a 600dp tablet true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}

package com.zalvono.sylib.util;

import android.content.Context;

/**
 * Stand-in for the maker's device helper library (not served): whether the device is a tablet,
 * i.e. its smallest screen width is at least 600dp.
 */
public class DeviceUtil {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}

package com.zalvono.dsmail.model.preference;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the user lets the app share usage analytics and crash reports (off until agreed).
 */
public class ShareAnalyticUtils {
    private static final String KEY_SHARE_ANALYTICS = "share_analytics";

    public static boolean isEnableShareAnalytics(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHARE_ANALYTICS, false);
    }

    public static void setEnableShareAnalytics(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SHARE_ANALYTICS, enable).apply();
    }
}

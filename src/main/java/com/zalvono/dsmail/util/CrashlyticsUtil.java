/*
 * Keeps one process-wide consent flag in a static field; it starts false in every process and
 * nothing here persists it, so the consent must be applied again on each launch.
 */
package com.zalvono.dsmail.util;

/**
 * Switches crash reporting on and off as the user's analytics consent says. Its host (Firebase
 * Crashlytics) is not part of this build: the switch is kept and nothing is sent.
 */
public class CrashlyticsUtil {
    private static boolean sEnabled;

    public static void setEnabled(boolean enable) {
        sEnabled = enable;
    }

    /**
     * The consent changed while the app runs.
     */
    public static void onUdcEnableChanged(boolean enable) {
        setEnabled(enable);
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}

/*
 * Stores the passcode switch in the app's default shared preferences.
 */
package com.zalvono.sylib.passcode;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the app asks for its passcode when it opens.
 */
public class PasscodeCommon {
    private static final String KEY_PASSCODE_ENABLE = "passcode_enable";

    public static void setPasscodeEnable(Context context, boolean enable) {
        // apply changes the value in memory at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PASSCODE_ENABLE, enable).apply();
    }
}

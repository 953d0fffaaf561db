package com.zalvono.dsmail.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * What push pairing keeps on the device.
 */
public class PushPreferenceUtils {
    private static final String KEY_MOBILE_ID = "push_mobile_id";
    private static final String KEY_TO_PAIR = "push_to_pair";
    private static final String KEY_TO_UNPAIR = "push_to_unpair";

    /**
     * The id this device pairs with the server under; made once per install.
     */
    public static synchronized String getMobileId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mobileId = preferences.getString(KEY_MOBILE_ID, null);
        if (mobileId == null) {
            mobileId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_MOBILE_ID, mobileId).apply();
        }
        return mobileId;
    }

    /**
     * Whether a pairing was asked for and the server has not taken it yet; the background sync
     * pairs then.
     */
    public static boolean checkToDoBackgroundPair(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_TO_PAIR, false);
    }

    public static void setToDoBackgroundPair(Context context, boolean isToPair) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_TO_PAIR, isToPair).apply();
    }

    /**
     * Whether an unpairing was asked for and the server has not taken it yet (RetryUnPairWork).
     */
    public static boolean checkToRetryUnPair(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_TO_UNPAIR, false);
    }

    public static void setToRetryUnPair(Context context, boolean isToUnPair) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_TO_UNPAIR, isToUnPair).apply();
    }
}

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
}

package com.zalvono.dsmail.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * How a new-mail notification alerts: vibration, sound, light and waking the screen, as chosen in
 * NotificationMethodFragment (vibration and sound are on at first).
 */
public class NotificationPreferenceHelper {
    private static final String KEY_VIBRATION = "notification_vibration";
    private static final String KEY_SOUND = "notification_sound";
    private static final String KEY_LIGHT = "notification_light";
    private static final String KEY_SCREEN = "notification_screen";

    private final SharedPreferences mPreferences;

    public NotificationPreferenceHelper(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getNotificationVibration() {
        return mPreferences.getBoolean(KEY_VIBRATION, true);
    }

    public void setNotificationVibration(boolean enable) {
        mPreferences.edit().putBoolean(KEY_VIBRATION, enable).apply();
    }

    public boolean getNotificationSound() {
        return mPreferences.getBoolean(KEY_SOUND, true);
    }

    public void setNotificationSound(boolean enable) {
        mPreferences.edit().putBoolean(KEY_SOUND, enable).apply();
    }

    public boolean getNotificationLight() {
        return mPreferences.getBoolean(KEY_LIGHT, false);
    }

    public void setNotificationLight(boolean enable) {
        mPreferences.edit().putBoolean(KEY_LIGHT, enable).apply();
    }

    public boolean getNotificationScreen() {
        return mPreferences.getBoolean(KEY_SCREEN, false);
    }

    public void setNotificationScreen(boolean enable) {
        mPreferences.edit().putBoolean(KEY_SCREEN, enable).apply();
    }
}

/*
 * Builds and shows an AppCompat alert at once; the OK button has no listener, so it only dismisses
 * the dialog, and the activity must use an AppCompat theme.
 */
package com.zalvono.dsmail.util.alert;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dsmail.R;

/**
 * Plain alerts with a title, a message and an OK button.
 */
public class AlertUtil {
    public static void showAlert(Activity activity, int titleRes, int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }
}

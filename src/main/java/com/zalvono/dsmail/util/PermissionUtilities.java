/*
 * Checks, and requests when needed, the shared-storage write permission before an action runs.
 */
package com.zalvono.dsmail.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions the app asks for.
 */
public class PermissionUtilities {
    private static final int REQUEST_WRITE_EXTERNAL = 7001;

    /**
     * Runs the action if the app may write to shared storage; otherwise asks for the permission
     * (the user repeats the action once it is granted).
     */
    public static void requestWriteExternalPerm(Activity activity, Runnable action) {
        if (activity == null) {
            // With no activity nothing runs and nothing is asked.
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            // The action is not kept: after the user grants, the activity's
            // onRequestPermissionsResult receives REQUEST_WRITE_EXTERNAL, and the action runs only
            // when the user triggers it again.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL);
        }
    }
}

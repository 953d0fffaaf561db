/*
 * Both entry points start an ACTION_VIEW intent and fall back to the same OK dialog when no
 * installed app handles it, so the context passed in must be able to show a dialog, as an activity
 * can.
 */
package com.zalvono.dsmail.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dsmail.R;

/**
 * Opens content and links in other apps.
 */
public class IntentActionHelper {
    /**
     * Views a content uri of the given type, letting the viewer read it.
     */
    public static void openUri(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the chosen viewer read a content uri it holds no permission of its own for; the
        // grant covers only this intent's data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showError(context);
        }
    }

    /**
     * Opens a web link; an error dialog says so when no app can.
     */
    public static void openUrlWithErrorDialog(Context context, String url) {
        try {
            // Uri.parse does not check the url, so a link that no app resolves ends in the catch
            // below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showError(context);
        }
    }

    private static void showError(Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.error_try_again_later)
                .setPositiveButton(R.string.str_ok, null).show();
    }
}

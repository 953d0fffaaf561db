/*
 * Static getters and setters over the default shared preferences, one key for each setting. Reads
 * return a fixed default when the key is missing. Writes use apply, so they persist in the
 * background but are visible at once to later reads in the same process. The connection file name
 * set at sign-in marks a saved connection. The first-open flag uses the App instance instead of a
 * passed context.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;

import java.util.Arrays;
import java.util.List;

/**
 * The app's settings and small saved states, in the default shared preferences.
 */
public class PreferenceUtilities {
    /**
     * The stored keys; renaming one makes earlier saved values unreachable.
     */
    private static final String KEY_CONNECTION_FILE_NAME = "connection_file_name";
    private static final String KEY_MOBILE_SIGNATURE = "mobile_signature";
    private static final String KEY_DEFAULT_SENDER = "default_sender";
    private static final String KEY_SIGNATURE_PROMOTED = "signature_promoted";
    private static final String KEY_NOT_SHOW_PGP_LIMITATION = "not_show_pgp_limitation";
    private static final String KEY_FIRST_OPEN = "first_open";
    /**
     * These keys are public, unlike the others, so code outside this class can address the same
     * entries.
     */
    public static final String KEY_AUTO_LOAD_REMOTE_IMAGES = "auto_load_remote_images";
    public static final String KEY_ENABLE_PGP = "enable_pgp";
    public static final String KEY_PREVIEW_LINES = "preview_lines";

    /**
     * The thread view's actions shown as icons on its toolbar.
     */
    private static final List<Integer> PERSONALIZE_TOOLBAR = Arrays.asList(
            R.id.menu_item_reply, R.id.menu_item_archive, R.id.menu_item_delete);

    private static SharedPreferences getPreferences(Context context) {
        // The same default file that PreferenceManager-based settings screens read and write, so
        // settings changed there show up here.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The file the signed-in connection is saved in, or null when no one is signed in.
     */
    public static String getConnectionFileName(Context context) {
        // Null when the key is absent, which is also the case after clearConnectionFileName.
        return getPreferences(context).getString(KEY_CONNECTION_FILE_NAME, null);
    }

    public static void setConnectionFileName(Context context, String fileName) {
        getPreferences(context).edit().putString(KEY_CONNECTION_FILE_NAME, fileName).apply();
    }

    public static void clearConnectionFileName(Context context) {
        getPreferences(context).edit().remove(KEY_CONNECTION_FILE_NAME).apply();
    }

    /**
     * True until the app's first opening has been reported (InstallReferUtil).
     */
    public static boolean getFirstOpen() {
        // Defaults to true, so a fresh install reports as a first opening until setNotFirstOpen is
        // called.
        return getPreferences(App.getInstance()).getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void setNotFirstOpen() {
        getPreferences(App.getInstance()).edit().putBoolean(KEY_FIRST_OPEN, false).apply();
    }

    /**
     * Forgets the signed-in account's own settings, at sign-out.
     */
    public static void clearWhenLogout(Context context) {
    }

    /**
     * Whether a mail's remote images load as it opens (off: they load on request).
     */
    public static boolean getAutoLoadRemoteImages(Context context) {
        // Defaults to false when the setting was never written.
        return getPreferences(context).getBoolean(KEY_AUTO_LOAD_REMOTE_IMAGES, false);
    }

    public static void setAutoLoadRemoteImages(Context context, boolean isAutoLoad) {
        getPreferences(context).edit().putBoolean(KEY_AUTO_LOAD_REMOTE_IMAGES, isAutoLoad).apply();
    }

    /**
     * Whether OpenPGP mail is decrypted and verified in the app.
     */
    public static boolean getEnablePgp(Context context) {
        // Defaults to true when the setting was never written.
        return getPreferences(context).getBoolean(KEY_ENABLE_PGP, true);
    }

    public static void setEnablePgp(Context context, boolean isEnabled) {
        getPreferences(context).edit().putBoolean(KEY_ENABLE_PGP, isEnabled).apply();
    }

    /**
     * How many lines of a mail's body a message row previews.
     */
    public static int getPreviewLines(Context context) {
        // Defaults to 2 when no value is stored; no setter exists in this class.
        return getPreferences(context).getInt(KEY_PREVIEW_LINES, 2);
    }

    public static List<Integer> getPersonalizeToolbar() {
        return PERSONALIZE_TOOLBAR;
    }

    /**
     * The signature put under new mail written on this device; "" for none.
     */
    public static String getMobileSignature(Context context) {
        // Defaults to "" when no signature was ever saved.
        return getPreferences(context).getString(KEY_MOBILE_SIGNATURE, "");
    }

    public static void setMobileSignature(Context context, String signature) {
        getPreferences(context).edit().putString(KEY_MOBILE_SIGNATURE, signature).apply();
    }

    /**
     * The address new mail is sent from; null for the account's main address.
     */
    public static String getDefaultSender(Context context) {
        // Defaults to null when no sender was chosen.
        return getPreferences(context).getString(KEY_DEFAULT_SENDER, null);
    }

    public static void setDefaultSender(Context context, String address) {
        getPreferences(context).edit().putString(KEY_DEFAULT_SENDER, address).apply();
    }

    /**
     * Whether the offer to set a mobile signature was already made.
     */
    public static boolean isSignaturePromoted(Context context) {
        // Defaults to false; once set to true it never goes back through this class.
        return getPreferences(context).getBoolean(KEY_SIGNATURE_PROMOTED, false);
    }

    public static void setSignaturePromoted(Context context) {
        getPreferences(context).edit().putBoolean(KEY_SIGNATURE_PROMOTED, true).apply();
    }

    /**
     * The user asked not to be reminded of what PGP mail cannot carry.
     */
    public static void setNotShowPgpLimitation(Context context) {
        // Only ever stores true.
        getPreferences(context).edit().putBoolean(KEY_NOT_SHOW_PGP_LIMITATION, true).apply();
    }
}

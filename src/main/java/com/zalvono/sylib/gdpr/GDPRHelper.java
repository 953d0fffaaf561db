/*
 * Stores the two answers as booleans in a private preferences file and reads them back together as
 * an AgreementInfo. Missing keys read as false, so a fresh install counts as not agreed.
 * setAgreementInfo writes both keys in one edit. apply saves to disk in the background, but a read
 * right after already sees the new values.
 */
package com.zalvono.sylib.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user agreed to the privacy policy, and to sharing usage data, kept in the app's
 * preferences. The newer com.zalvono.sylibx.gdprhelper.GDPRHelper asks for the agreement and
 * records it here.
 */
public class GDPRHelper {
    /**
     * Renaming the file or the keys would lose answers stored under the old names.
     */
    private static final String PREF_NAME = "gdpr";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_AGREE_UDC = "agree_udc";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isGDPRAgreed(Context context) {
        return getAgreementInfo(context).isAgreed();
    }

    public static AgreementInfo getAgreementInfo(Context context) {
        SharedPreferences preferences = preferences(context);
        return new AgreementInfo(preferences.getBoolean(KEY_AGREED, false), preferences.getBoolean(KEY_AGREE_UDC, false));
    }

    public static void setAgreementInfo(Context context, AgreementInfo info) {
        preferences(context).edit().putBoolean(KEY_AGREED, info.isAgreed()).putBoolean(KEY_AGREE_UDC, info.isAgreeUdc()).apply();
    }

    /**
     * The user's answer: agreed to the policy, and agreed to share usage data (udc).
     */
    public static class AgreementInfo {
        /**
         * Immutable: to change one answer, build a new AgreementInfo with both values.
         */
        private final boolean mAgreed;
        private final boolean mAgreeUdc;

        public AgreementInfo(boolean agreed, boolean agreeUdc) {
            mAgreed = agreed;
            mAgreeUdc = agreeUdc;
        }

        public boolean isAgreed() {
            return mAgreed;
        }

        public boolean isAgreeUdc() {
            return mAgreeUdc;
        }
    }
}

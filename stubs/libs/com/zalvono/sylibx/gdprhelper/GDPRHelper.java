package com.zalvono.sylibx.gdprhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the maker's consent library (not served): asks the user to agree to the privacy
 * policy, with or without sharing usage data, and records the answer where
 * com.zalvono.sylib.gdpr.GDPRHelper reads it.
 */
public class GDPRHelper {
    private static AppType sAppType;
    private static Function0<Boolean> sUdcGetter;
    private static Function1<Boolean, Unit> sOnUdcChanged;

    public interface OnAgreedListener {
        void onAgreed(AgreementInfo info);
    }

    public static void init(Context context, AppType appType, boolean enableUdc, Function0<Boolean> udcGetter,
                            Function1<Boolean, Unit> onUdcChanged) {
        sAppType = appType;
        sUdcGetter = udcGetter;
        sOnUdcChanged = onUdcChanged;
    }

    /**
     * Shows the agreement; "Agree" also shares usage data, "Agree without sharing" does not.
     */
    public static void showAgreement(Activity activity, OnAgreedListener listener) {
        String provider = sAppType != null ? activity.getString(sAppType.getUdcProviderRes()) : "";
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Agree to the privacy policy? Usage data may be shared with " + provider + ".")
                .setPositiveButton("Agree", (dialog, which) -> agree(activity, true, listener))
                .setNeutralButton("Agree without sharing", (dialog, which) -> agree(activity, false, listener))
                .setNegativeButton("Not now", null)
                .show();
    }

    private static void agree(Context context, boolean agreeUdc, OnAgreedListener listener) {
        com.zalvono.sylib.gdpr.GDPRHelper.setAgreementInfo(context, new com.zalvono.sylib.gdpr.GDPRHelper.AgreementInfo(true, agreeUdc));
        listener.onAgreed(new AgreementInfo(agreeUdc));
        if (sOnUdcChanged != null && sUdcGetter != null) {
            sOnUdcChanged.invoke(sUdcGetter.invoke());
        }
    }
}

/*
 * Keeps the stored analytics-sharing consent in step with crash reporting and analytics
 * collection. init reads the stored flag and hands it to GDPRHelper, along with a callback that
 * rereads the preference and one that forwards changes to CrashlyticsUtil. It then applies the
 * flag to both reporters. Consent given later through onGDPRAgreed goes through
 * setEnableShareAnalytics, which writes and propagates only real changes.
 */
package com.zalvono.dsmail.util

import android.content.Context
import com.zalvono.dsmail.R
import com.zalvono.dsmail.injection.qualifier.ApplicationContext
import com.zalvono.dsmail.model.preference.ShareAnalyticUtils
import com.zalvono.sylibx.gdprhelper.AgreementInfo
import com.zalvono.sylibx.gdprhelper.AppType
import com.zalvono.sylibx.gdprhelper.GDPRHelper

object GDPRUtil {

    val isToShowEula : Boolean = false
    @JvmField val APP_TYPE : AppType = AppType.forChina(false, R.string.udc_provider_firebase)

    @JvmStatic
    fun init(@ApplicationContext context: Context) {
        val enable = getEnableShareAnalytics(context)
        GDPRHelper.init(context, APP_TYPE, enable, { getEnableShareAnalytics(context) }, { enable -> CrashlyticsUtil.onUdcEnableChanged(enable) })
        CrashlyticsUtil.setEnabled(enable)
        FirebaseAnalyticsUtil.setEnabled(enable)
    }

    @JvmStatic
    fun onGDPRAgreed(context: Context, info: AgreementInfo) {
        val enable = info.isAgreeUdc
        setEnableShareAnalytics(context, enable)
    }

    fun setEnableShareAnalytics(context: Context, enable: Boolean) {
        // Skips writing and notifying when the stored value already matches.
        if (enable == ShareAnalyticUtils.isEnableShareAnalytics(context)) return
        ShareAnalyticUtils.setEnableShareAnalytics(context, enable)
        CrashlyticsUtil.onUdcEnableChanged(enable)
        FirebaseAnalyticsUtil.setEnabled(enable)
    }

    private fun getEnableShareAnalytics(context : Context) : Boolean {
        return ShareAnalyticUtils.isEnableShareAnalytics(context)
    }
}

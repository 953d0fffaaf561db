/*
 * Keeps one boolean in the app's default SharedPreferences, stored inverted so that a missing key
 * reads as "show the wizard", and exposes a fixed summary time string beside it.
 */
package com.zalvono.dsmail.model.calendar

import android.content.Context
import android.preference.PreferenceManager

/**
 * The calendar feature's saved states: whether its wizard is still to be shown, and the time of
 * the daily summary of events.
 */
object CalendarPreferenceUtils {
    /**
     * Written true once and never reset here, so the wizard stays hidden until the app's
     * preferences are cleared.
     */
    private const val KEY_NOT_SHOWN_CALENDAR_WIZARD = "not_shown_calendar_wizard"

    /**
     * The time of day the daily summary of events is notified (the wizard's last page names it).
     */
    val dailyNotifyTime = "08:00"

    /**
     * True until one of the wizard's buttons has closed it.
     */
    @JvmStatic
    fun isShowCalendarWizard(context: Context): Boolean =
        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_NOT_SHOWN_CALENDAR_WIZARD, false)

    @JvmStatic
    fun setNotShownCalendarWizard(context: Context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isShowCalendarWizard call already returns false.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(KEY_NOT_SHOWN_CALENDAR_WIZARD, true).apply()
    }
}

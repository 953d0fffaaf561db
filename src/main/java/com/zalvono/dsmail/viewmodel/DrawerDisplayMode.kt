/*
 * Maps drawer display modes to stored preference strings; a null or unknown string resolves to
 * AGENDA_VIEW.
 */
package com.zalvono.dsmail.viewmodel

enum class DrawerDisplayMode(val preferenceValue: String) {
    AGENDA_VIEW("drawer_agenda_view"),
    DAY_VIEW("drawer_day_view");

    companion object {
        fun fromPreferenceValue(value: String?): DrawerDisplayMode {
            return values().firstOrNull { it.preferenceValue == value }
                ?: AGENDA_VIEW
        }
    }
}

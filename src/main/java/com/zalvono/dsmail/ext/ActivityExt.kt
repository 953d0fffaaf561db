/*
 * Nullable receiver, so callers can test a possibly missing activity directly; a null activity
 * gives false.
 */
package com.zalvono.dsmail.ext

import android.app.Activity

/**
 * Whether a dialog can still be shown on this activity (not null, not finishing or destroyed).
 */
fun Activity?.isValidForDialog(): Boolean {
    return this != null && !isFinishing && !isDestroyed
}

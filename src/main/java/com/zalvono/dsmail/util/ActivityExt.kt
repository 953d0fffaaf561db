package com.zalvono.dsmail.util

import android.app.Activity

/**
 * A dialog can be shown on the activity: it is there and neither finishing nor destroyed.
 */
fun Activity?.isValidForDialog(): Boolean = this != null && !isFinishing && !isDestroyed

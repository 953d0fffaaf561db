package com.zalvono.dsmail.ext

import android.view.View

/**
 * Shows the view when [visible], else takes it out of the layout (GONE).
 */
fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

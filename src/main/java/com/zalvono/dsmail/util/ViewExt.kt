/*
 * GONE frees the view's space in the layout, while INVISIBLE keeps it, so neighbouring views do
 * not move.
 */
package com.zalvono.dsmail.util

import android.view.View

/**
 * Visibility shorthands for views: shown, or else gone / invisible.
 */
fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/*
 * Sends taps on a linked text span to IntentActionHelper, passing the span's url and the tapped
 * view's context.
 */
package com.zalvono.dsmail.widget

import android.text.style.URLSpan
import android.view.View
import com.zalvono.dsmail.util.IntentActionHelper

/**
 * URLSpan that opens its link through IntentActionHelper.
 */
class CustomURLSpan(url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        val context = widget.context
        // Uses the url string given to the constructor, read back through URLSpan.
        IntentActionHelper.openUrlWithErrorDialog(context, url)
    }
}

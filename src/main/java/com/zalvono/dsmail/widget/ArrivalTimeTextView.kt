/*
 * A TextView for a message's arrival time. Callers choose the detailed or the brief format, and
 * DateUtilities formats the text with this view's context. setIsRead switches the font family and
 * the color between the read style and the unread style.
 */
package com.zalvono.dsmail.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.ColorRes

import com.zalvono.dsmail.R
import com.zalvono.dsmail.util.DateUtilities

import java.util.Date

class ArrivalTimeTextView : TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setDetailDate(arrivalDate: Date) {
        setDate(arrivalDate, true)
    }

    fun setBriefDate(arrivalDate: Date) {
        setDate(arrivalDate, false)
    }

    private fun setDate(arrivalDate: Date, detail: Boolean) {
        this.text = if (detail) DateUtilities.getDetailedDateTimeString(this.context, arrivalDate) else DateUtilities.getBriefDateTimeText(this.context, arrivalDate)
    }

    fun setIsRead(isRead: Boolean) {
        val typeface: String
        @ColorRes
        val colorRes: Int

        // An unread message gets the "sans-serif-medium" family and the unread color, and a read
        // message gets plain "sans-serif" and the normal color. Both use Typeface.NORMAL, so only
        // the family sets the weight.
        if (isRead) {
            typeface = "sans-serif"
            colorRes = R.color.arrival_time_normal
        } else {
            typeface = "sans-serif-medium"
            colorRes = R.color.arrival_time_unread
        }

        this.setTypeface(Typeface.create(typeface, Typeface.NORMAL))
        this.setTextColor(resources.getColor(colorRes))
    }
}

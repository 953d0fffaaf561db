/*
 * Supplies the three pages of a calendar feature wizard to a ViewPager. Each page is inflated
 * fresh, plays a raw animation, and gets a title and message chosen by position from parallel
 * lists. The second page's message turns its "learn more" phrase into a clickable link. The third
 * page fills in the configured daily notification time. The page view itself is returned as the
 * page key, which is why isViewFromObject compares by identity.
 */
package com.zalvono.dsmail.adapters

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zalvono.dsmail.R
import com.zalvono.dsmail.activities.MainActivity
import com.zalvono.dsmail.databinding.PageCalendarWizardBinding
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils

class CalendarWizardPagerAdapter(private val context: Context) : PagerAdapter() {

    companion object {
        const val PAGE_COUNT = 3
        const val KB_URL = "https://kb.vendor.example/zh-tw/DSM/help/DSmail/Android?version=7"
    }

    /**
     * These two lists are indexed by page position and must stay the same length as PAGE_COUNT.
     */
    private val titleResIds = arrayListOf(
        R.string.wizard_calendar_promotion_title,
        R.string.wizard_noise_filter_title,
        R.string.wizard_summary_notification_title
    )

    private val imageRawResIds = arrayListOf(
        R.raw.calendar_event_promotion_wizard0,
        R.raw.calendar_event_promotion_wizard1,
        R.raw.calendar_event_promotion_wizard2
    )

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val wizardBinding = PageCalendarWizardBinding.inflate(LayoutInflater.from(context))

        wizardBinding.wizardImage.run {
            // There is no bounds check, so a position at or beyond the list size would throw here
            // before getMessage's fallback is reached.
            setAnimation(imageRawResIds[position])
            playAnimation()
        }

        wizardBinding.updateWizardTitle(position)
        wizardBinding.updateWizardMessage(position)
        container.addView(wizardBinding.root)
        return wizardBinding.root
    }

    private fun PageCalendarWizardBinding.updateWizardTitle(position: Int) {
        wizardTitle.run {
            setText(titleResIds[position])

            // Tablets get a different title text appearance from phones.
            val style = if (MainActivity.isTablet) R.style.LF2 else R.style.LF3
            setTextAppearance(style)
        }
    }

    private fun PageCalendarWizardBinding.updateWizardMessage(position: Int) {
        wizardMessage.run {
            text = getMessage(position)
            // LinkMovementMethod is needed for the URLSpan set in getMessage to respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun getMessage(position: Int): CharSequence =
        when(position) {
            0 -> context.getString(R.string.wizard_calendar_promotion_message)

            1 -> {
                val learnMore = context.getString(R.string.calendar_event_wizard_learn_more)
                context.getString(R.string.wizard_noise_filter_message, learnMore).run {
                    // The link span runs from the first occurrence of the phrase to the end of the
                    // message, so any text after the phrase is linked too.
                    val start = indexOf(learnMore)
                    SpannableString(this).apply {
                        setSpan(URLSpan(KB_URL), start, length, 0)
                    }
                }
            }

            2 -> {
                val executeTime = CalendarPreferenceUtils.dailyNotifyTime.toString()
                context.getString(R.string.wizard_summary_notification_message, executeTime)
            }
            else -> ""
        }

    /**
     * instantiateItem returns the root view itself, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, other: Any): Boolean = view === other

    override fun getCount(): Int = PAGE_COUNT

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }
}

/*
 * Shows a paged calendar wizard in a dialog that the back key and outside touches cannot close.
 * Page changes set the first button's label and whether the second button is shown. The first
 * button moves to the next page. On the last page it calls
 * CalendarPreferenceUtils.setNotShownCalendarWizard, asks the hosting activity to open the
 * calendar tab and dismisses. The second button appears only on the last page; it makes the same
 * preference call and dismisses without navigating.
 */
package com.zalvono.dsmail.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zalvono.dsmail.R
import com.zalvono.dsmail.adapters.CalendarWizardPagerAdapter
import com.zalvono.dsmail.databinding.FragmentCalendarWizardBinding
import com.zalvono.dsmail.util.setVisibleOrGone
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils

class CalendarWizardDialogFragment : BaseDialogFragment() {

    /**
     * The hosting activity implements this. If it does not, the safe cast yields null, so the
     * try-now path only saves the preference and dismisses.
     */
    interface Callbacks {
        fun navigateCalendarTab()
    }

    companion object {
        @JvmStatic
        fun newInstance(): CalendarWizardDialogFragment {
            return CalendarWizardDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCalendarWizardBinding.inflate(inflater, container, false)

        val context = requireContext()
        val adapter = CalendarWizardPagerAdapter(context)

        with(binding) {
            pager.adapter = adapter
            indicator.setViewPager(pager)

            // ViewPager calls onPageSelected only on a page change, not for the first page shown,
            // so page 0's button state comes from the inflated layout.
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // The wizard's last page is index 2
                    val lastScreen = position == 2
                    buttonFirst.setText(if (lastScreen) R.string.wizard_try_now else R.string.str_next)
                    // On the last page the spacer is hidden and the second button is shown, so the
                    // one-button row becomes two buttons.
                    buttonSecond.setVisibleOrGone(lastScreen)
                    spaceForOneButton.setVisibleOrGone(!lastScreen)
                }
            })

            buttonFirst.setOnClickListener {
                val itemIndex = pager.currentItem
                // This index 2 must match the one in the page listener; a change in the adapter's
                // page count needs both updated.
                if (itemIndex == 2) {
                    CalendarPreferenceUtils.setNotShownCalendarWizard(it.context)
                    (activity as? Callbacks)?.navigateCalendarTab()
                    dismiss()
                } else {
                    // Setting currentItem fires onPageSelected, which swaps the button label when
                    // index 2 is reached.
                    pager.currentItem = itemIndex + 1
                }
            }
            buttonSecond.setOnClickListener {
                CalendarPreferenceUtils.setNotShownCalendarWizard(it.context)
                dismiss()
            }

            return root
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Together these leave the two buttons as the only way to close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let { window ->
            // Apply the custom background drawable
            window.setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.drawable.calendar_focus_bg))
        }
        return dialog
    }
}

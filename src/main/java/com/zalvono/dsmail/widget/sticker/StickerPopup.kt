/*
 * Shows a sticker picker as a full-width PopupWindow anchored to the bottom of an activity's root
 * view. Its height is the category bar plus a keyboard-sized area, both read from dimension
 * resources. onAttachToActivity must run before show. Until then, or after onDetachFromActivity,
 * show only logs and returns. A popup that is already visible is resized in place instead of being
 * shown again.
 */
package com.zalvono.dsmail.widget.sticker

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.zalvono.dsmail.R
import com.zalvono.dsmail.log.SynoLog

class StickerPopup(private val mContext: Context, customView: View) : PopupWindow(mContext) {

    private var mRootView: View? = null

    /**
     * The gate checked by tryToShow; it is set in onAttachToActivity and cleared in
     * onDetachFromActivity.
     */
    private var mIsActivityAttached = false

    private var mCategoryBarHeight: Int = 0

    private var mDefaultSoftKeyboardHeight: Int = 0

    /**
     * The height of the sticker area below the category bar; it starts at the default keyboard
     * height.
     */
    private var mSoftKeyboardHeight: Int = 0

    init {
        this.contentView = customView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        val resources = mContext.resources
        mCategoryBarHeight = resources.getDimension(R.dimen.sticker_category_bar_height).toInt()
        mDefaultSoftKeyboardHeight = resources.getDimension(R.dimen.keyboard_height).toInt()
        mSoftKeyboardHeight = mDefaultSoftKeyboardHeight
        setContentSize(WindowManager.LayoutParams.MATCH_PARENT, mSoftKeyboardHeight)

        setBackgroundDrawable(resources.getDrawable(R.drawable.transparent))
    }

    private fun setContentSize(width: Int, height: Int) {
        // Non-negative heights get the bar height added, so a 48 px bar and a 250 px keyboard give
        // 298 px. Negative layout flags such as MATCH_PARENT (-1) pass through unchanged.
        val h = if (height >= 0) (mCategoryBarHeight + height) else height
        setSize(width, h)
    }

    private fun setSize(width: Int, height: Int) {
        this.setWidth(width)
        this.setHeight(height)
    }

    fun onAttachToActivity(rootView: View) {
        mRootView = rootView

        mIsActivityAttached = true
    }

    fun onDetachFromActivity() {
        if (this.isShowing) {
            dismiss()
        }

        mRootView = null
        // Releases the view references so the detached activity's views are not held. Reattaching
        // sets the root view again but not this content view.
        contentView = null

        mIsActivityAttached = false
    }

    fun show() {
        tryToShow()
    }

    /* ================================
     * Private functions
     * ================================ */

    private fun tryToShow() {
        val withHardwareKeyboard = isWithHardwareKeyboard
        SynoLog.i(LOG_TAG, "mIsToShow: " + ", mIsActivityAttached: " + mIsActivityAttached
                + ", mIsKeyboardOpened: " + ", isWithHardwareKeyboard: " + withHardwareKeyboard)

        // Without an attached activity there is no root view to anchor showAtLocation, so the call
        // is skipped.
        if (!mIsActivityAttached) {
            return
        }

        showAsStickerPicker()

    }

    private fun showAsStickerPicker() {
        setContentSize(WindowManager.LayoutParams.MATCH_PARENT, this.mSoftKeyboardHeight)

        if (this.isShowing) {
            // Passing force=true makes update apply the new height while the popup stays visible,
            // rather than dismissing it and showing it again.
            update(0, 0, width, this.height, true)
        } else {
            showAtLocation(mRootView, Gravity.BOTTOM, 0, 0)
        }
    }

    private val isWithHardwareKeyboard: Boolean
        get() {
            var withHardwareKeyboard = false
            // Any keyboard type other than KEYBOARD_NOKEYS counts as a hardware keyboard; the
            // result is used only in the log line.
            if (mContext.resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {
                withHardwareKeyboard = true
            }
            return withHardwareKeyboard
        }

    companion object {

        private val LOG_TAG = StickerPopup::class.java.simpleName
    }
}

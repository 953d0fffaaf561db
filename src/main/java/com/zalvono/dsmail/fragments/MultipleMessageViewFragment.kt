package com.zalvono.dsmail.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.zalvono.dsmail.ext.requireArgument
import com.zalvono.dsmail.model.data.DataSourceInfo
import io.reactivex.subjects.CompletableSubject

/**
 * One page of the thread pager: the messages of one thread.
 */
class MultipleMessageViewFragment : BaseFragment() {

    companion object {
        private const val KEY__THREAD_ID = "THREAD_ID"
        private const val KEY__TARGET_MESSAGE_ID = "TARGET_MESSAGE_ID"
        private const val KEY__DATA_SOURCE = "DATA_SOURCE"
        private const val KEY__IS_START = "IS_START"
        private const val KEY__TREAT_TARGET_AS_EXIST = "TREAT_TARGET_AS_EXIST"

        @JvmStatic
        fun newInstance(threadId: Long, dataSourceInfo: DataSourceInfo): MultipleMessageViewFragment =
            newInstance(threadId, 0L, dataSourceInfo, false, false)

        /**
         * The page a pager opens on, scrolled to the target message.
         */
        @JvmStatic
        fun newInstance(threadId: Long, targetMessageId: Long, dataSourceInfo: DataSourceInfo,
                        isStart: Boolean, treatTargetAsExist: Boolean): MultipleMessageViewFragment =
            MultipleMessageViewFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY__THREAD_ID, threadId)
                    putLong(KEY__TARGET_MESSAGE_ID, targetMessageId)
                    putBundle(KEY__DATA_SOURCE, dataSourceInfo.toBundle())
                    putBoolean(KEY__IS_START, isStart)
                    putBoolean(KEY__TREAT_TARGET_AS_EXIST, treatTargetAsExist)
                }
            }
    }

    val threadId: Long
        get() = requireArgument().getLong(KEY__THREAD_ID)

    /**
     * Completes when the thread view is to be left (e.g. the thread has no message left).
     */
    val completableOnLeave: CompletableSubject = CompletableSubject.create()

    /**
     * Completes when the pager is to go on to the next thread (e.g. this one was moved away).
     */
    val completableOnGoNexThread: CompletableSubject = CompletableSubject.create()

    private var toolbar: Toolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    /**
     * The page becomes the one shown, working on the toolbar marked with the pager's key.
     */
    fun setAsShow(toolbar: Toolbar?, owner: Int) {
        this.toolbar = toolbar
    }

    /**
     * Another page is shown now.
     */
    fun setAsLeave() {
        toolbar = null
    }

    fun handleBack(isFromAppIcon: Boolean): Boolean = false

    /**
     * Whether the pager is to keep its threads although the list changed.
     */
    fun skipUpdatePagerList(): Boolean = false

    /**
     * There is no next thread to go on to.
     */
    fun notifyEmptyThread() {
        completableOnLeave.onComplete()
    }
}

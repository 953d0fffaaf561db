/*
 * Shows a dialog listing swipe action categories and reports the one the user picks. The category
 * passed to newInstance travels in the arguments bundle, is read back in onCreate and handed to
 * the adapter built there. The adapter's selection lambda calls the host's Callbacks and then
 * dismisses the dialog. The host is looked up on attach, the host activity first and then the
 * parent fragment, and is cleared on detach.
 */
package com.zalvono.dsmail.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.zalvono.dsmail.R
import com.zalvono.dsmail.adapters.ChooseSwipeActionAdapter
import com.zalvono.dsmail.databinding.FragmentChooseSwipeActionBinding
import com.zalvono.dsmail.widget.recyclerview.DividerItemDecoration
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory

class ChooseSwipeActionFragment : BaseDialogFragment() {
    interface Callbacks {
        fun onChooseAction(tag: String?, category: SwipeActionCategory)
    }

    private var _viewBinding: FragmentChooseSwipeActionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the binding exists only
     * between those calls.
     */
    private val viewBinding get() = _viewBinding!!

    private var mCallbacks: Callbacks? = null
    @JvmField
    var mRecyclerView: RecyclerView? = null
    private var mAdapter: ChooseSwipeActionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.DialogWhenLargeTheme_Base)

        // A missing argument or a value of another type becomes null, and the adapter then gets a
        // null category.
        val category = arguments?.getSerializable(FRAGMENT_ARGUMENT__SELECTED_ACTION)
                as? SwipeActionCategory

        // The adapter is created in onCreate rather than with the view, so it outlives view
        // recreation. On a pick the host is notified before the dialog is dismissed.
        mAdapter = ChooseSwipeActionAdapter(requireContext(), category) {
            notifyOnChooseAction(it)
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _viewBinding = FragmentChooseSwipeActionBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewBinding.rvSwipeActions) {
            layoutManager = LinearLayoutManager(lifecycleActivity)
            adapter = mAdapter
            itemAnimator = SwipeDismissItemAnimator()
            addItemDecoration(DividerItemDecoration(lifecycleActivity, DividerItemDecoration.VERTICAL))
            setHasFixedSize(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If neither the activity nor the parent fragment implements Callbacks, mCallbacks stays
        // null and choices are dropped, though the dialog still closes.
        mCallbacks =
            (context as? Callbacks) ?: (parentFragment as? Callbacks)
    }

    override fun onDestroyView() {
        _viewBinding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mCallbacks = null
    }

    private fun notifyOnChooseAction(actionCategory: SwipeActionCategory) {
        // Passing the fragment tag lets a host that shows several of these dialogs tell which one
        // answered.
        mCallbacks?.onChooseAction(tag, actionCategory)
    }

    companion object {
        private const val FRAGMENT_ARGUMENT__SELECTED_ACTION = "selected_action"

        /**
         * The category is stored in the arguments so it is restored when the framework recreates
         * the fragment.
         */
        fun newInstance(
            actionCategory: SwipeActionCategory
        ) = ChooseSwipeActionFragment().apply {
            arguments = Bundle().apply {
                putSerializable(FRAGMENT_ARGUMENT__SELECTED_ACTION, actionCategory)
            }
        }
    }
}

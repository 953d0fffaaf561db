/*
 * Shows a dialog listing frequently used contacts, with swipe support and a toolbar action that
 * resets usage counts. The adapter and ContactManager are injected through setupFragmentComponent
 * and live as long as the fragment. Each new view wraps that adapter in a swipe adapter and
 * attaches a touch guard and a swipe manager. onDestroyView releases both managers and the
 * wrapper. The reset path asks for confirmation, clears the counts in ContactManager, then hands
 * the manager back to the adapter.
 */
package com.zalvono.dsmail.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.magiepooh.recycleritemdecoration.ItemDecorations
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.zalvono.dsmail.R
import com.zalvono.dsmail.adapters.FrequentUsedContactAdapter
import com.zalvono.dsmail.databinding.FragmentRecipientListBinding
import com.zalvono.dsmail.model.data.ContactManager
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager
import javax.inject.Inject

class FrequentUsedContactFragment : BaseDialogFragment() {
    private var _viewBinding: FragmentRecipientListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val viewBinding get() = _viewBinding!!

    @Inject
    lateinit var mAdapter: FrequentUsedContactAdapter
    @Inject
    lateinit var mContactManager: ContactManager
    /**
     * Both managers are kept only so onDestroyView can release them.
     */
    private var mTouchActionGuardManager: RecyclerViewTouchActionGuardManager? = null
    private var mSwipeManager: SynoRecyclerViewSwipeManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogWhenLargeTheme_Base)
    }

    override fun setupFragmentComponent() {
        // Fills the lateinit fields; reading mAdapter or mContactManager before this runs throws.
        userFragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _viewBinding = FragmentRecipientListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        setupRecyclerView()
    }

    private fun initToolbar() {
        viewBinding.toolbar.root.run {
            setTitle(R.string.common_contact)
            inflateMenu(R.menu.frequent_used_contact)
            // The toolbar belongs to this layout, so its menu clicks are routed by hand to
            // onOptionsItemSelected.
            setOnMenuItemClickListener {
                onOptionsItemSelected(it)
            }
        }
    }

    private fun setupRecyclerView() {
        val context: Context? = lifecycleActivity
        val rvRecipient = viewBinding.rvRecipient
        val touchActionGuardManager = RecyclerViewTouchActionGuardManager().apply {
            // Stops vertical scrolling while an item animation runs, so a swipe animation is not
            // disturbed by a scroll gesture.
            setInterceptVerticalScrollingWhileAnimationRunning(true)
            isEnabled = true
        }
        val swipeManager = SynoRecyclerViewSwipeManager()

        rvRecipient.layoutManager = LinearLayoutManager(context)
        // The RecyclerView holds the swipe wrapper, not mAdapter itself, which is why
        // onDestroyView releases the adapter through WrapperAdapterUtils.
        rvRecipient.adapter = swipeManager.createWrappedAdapter(mAdapter)
        rvRecipient.itemAnimator = RefactoredDefaultItemAnimator()
        val decorationBuilder = ItemDecorations.vertical(context)
        // Only the view types the adapter lists get a divider; rows of other types get none.
        mAdapter.viewTypesWithDivider.forEach { viewType ->
            decorationBuilder.type(viewType, R.drawable.listitem_divider_over_light)
        }
        rvRecipient.addItemDecoration(decorationBuilder.create())

        // The guard is attached before the swipe manager, so its touch listener is registered
        // first.
        touchActionGuardManager.attachRecyclerView(rvRecipient);
        swipeManager.attachRecyclerView(rvRecipient);
        mTouchActionGuardManager = touchActionGuardManager
        mSwipeManager = swipeManager
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the reset item is consumed; every other item returns false.
        return when (item.itemId) {
            R.id.menu_item_reset -> {
                showResetDialog()
                true
            }
            else -> false
        }
    }

    private fun showResetDialog() {
        // With no activity there is no context for the dialog, so nothing is shown.
        val activity = lifecycleActivity ?: return

        AlertDialog.Builder(activity)
            .setTitle(R.string.action_reset)
            .setMessage(R.string.confirm_reset_common_contact)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                mContactManager.clearAllCount()
                // The counts are cleared before the swap, so the adapter receives a manager that
                // already holds the reset data. Cancel only closes the dialog.
                mAdapter.swapContactManager(mContactManager)
            }
            .setNegativeButton(R.string.str_cancel, null)
            .show()
    }

    override fun onDestroyView() {
        // mAdapter outlives the view: the managers and the swipe wrapper let go of the old list.
        mSwipeManager?.release()
        mTouchActionGuardManager?.release()
        // This must run before the binding is nulled, because it reads the adapter through
        // viewBinding.
        WrapperAdapterUtils.releaseAll(viewBinding.rvRecipient.adapter)
        _viewBinding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The arguments bundle is empty; the fragment takes no parameters.
         */
        fun newInstance() = FrequentUsedContactFragment().apply {
            arguments = Bundle()
        }
    }
}

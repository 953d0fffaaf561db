/*
 * Shows the stored quick reply templates in a RecyclerView whose rows can be dragged and swiped,
 * and writes the adapter's whole data set back through QuickReplyUtils. onViewCreated builds the
 * managers and adapter, subscribes to the adapter's save requests, loads data, wraps the adapter
 * for drag and then for swipe, and attaches everything to the list. Two toolbars switch between
 * normal mode and edit mode. The edit toolbar's visibility is the only edit-mode state and is
 * saved across recreation. onDestroyView releases the managers, the wrapped adapter and the save
 * subscription.
 */
package com.zalvono.dsmail.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.zalvono.dsmail.R
import com.zalvono.dsmail.adapters.QuickReplyTemplateAdapter
import com.zalvono.dsmail.providers.util.QuickReplyUtils
import com.zalvono.dsmail.widget.recyclerview.DividerItemDecoration
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager
import com.zalvono.sylib.widget.SyEditText
import io.reactivex.disposables.Disposable

/**
 * Most fields are lateinit and are assigned in onViewCreated. Reading one before that throws, so
 * onDestroyView checks isInitialized first.
 */
class ManageQuickReplyTemplateFragment : BaseFragment() {
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private lateinit var mAdapter: QuickReplyTemplateAdapter
    private lateinit var mRecyclerViewSwipeManager: SynoRecyclerViewSwipeManager
    /**
     * Subscription to the adapter's save requests; it is disposed in onDestroyView.
     */
    private var mDisposableSaveData : Disposable? = null
    private lateinit var mRecyclerViewDragDropManager :RecyclerViewDragDropManager
    /**
     * Holds the adapter after both wrappings, and this is the one the RecyclerView receives rather
     * than mAdapter; it is released with WrapperAdapterUtils.releaseAll.
     */
    private lateinit var mWrappedAdapter : RecyclerView.Adapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_manage_quick_reply_templates, container, false)
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = activity

        mLayoutManager = LinearLayoutManager(context)

        // touch guard manager  (this class is required to suppress scrolling while swipe-dismiss animation is running)
        val recyclerViewTouchActionGuardManager = RecyclerViewTouchActionGuardManager()
        recyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true)
        recyclerViewTouchActionGuardManager.isEnabled = true
        mRecyclerViewDragDropManager = RecyclerViewDragDropManager()
        mRecyclerViewSwipeManager = SynoRecyclerViewSwipeManager()
        mAdapter = QuickReplyTemplateAdapter()
        // Every save request the adapter emits writes the full data set through saveData, which
        // does nothing while no activity is attached.
        mDisposableSaveData = mAdapter.observableRequestSaveData.subscribe {saveData()}
        loadData()
        // The drag wrapper is the inner layer and the swipe wrapper wraps it, so the RecyclerView
        // sees swipe outside drag outside mAdapter.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter)      // wrap for dragging
        mWrappedAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(mWrappedAdapter) // wrap for swiping

        // Set up RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rv_quick_reply_templates).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_quick_reply_templates).adapter = mWrappedAdapter  // requires *wrapped* adapter
        requireView().findViewById<RecyclerView>(R.id.rv_quick_reply_templates).itemAnimator = RefactoredDefaultItemAnimator()

        // additional decorations
        requireView().findViewById<RecyclerView>(R.id.rv_quick_reply_templates).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // The guard, swipe and drag managers are attached to the same RecyclerView after its
        // adapter is set to the wrapped one.
        recyclerViewTouchActionGuardManager.attachRecyclerView(requireView().findViewById(R.id.rv_quick_reply_templates))
        mRecyclerViewSwipeManager.attachRecyclerView(requireView().findViewById(R.id.rv_quick_reply_templates))
        mRecyclerViewDragDropManager.attachRecyclerView(requireView().findViewById(R.id.rv_quick_reply_templates))

        // Only the key-down of Enter adds the typed text and saves, and it consumes the event.
        // Enter key-up and all other keys return false and pass through.
        requireView().findViewById<SyEditText>(R.id.et_add_quick_reply_template).setOnKeyListener OnKeyListener@{ _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == keyCode) {
                addItemIfExistAndSaveData()
                return@OnKeyListener true
            }
            false
        }

        initToolbar()

        // Restores edit mode by replaying the Edit menu item through onOptionsItemSelected, which
        // closes open swipes and then enters edit mode. The flag comes from onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_KEY__IS_IN_EDIT_MODE, false)) {
            val item = requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_edit)
            onOptionsItemSelected(item)
        }
    }

    override fun onActivityCreated(savedInstanceState:Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps this fragment instance across configuration changes; onViewCreated still runs
        // again for each new view.
        retainInstance = true
    }

    override fun onSaveInstanceState(outState:Bundle) {
        // The flag is read from the edit toolbar's visibility, so it is false whenever the view is
        // gone.
        outState.putBoolean(STATE_KEY__IS_IN_EDIT_MODE, isInEditMode())
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        // Cancels any drag in progress when the fragment pauses.
        mRecyclerViewDragDropManager.cancelDrag()
        super.onPause()
    }

    override fun onDestroyView() {
        if (::mRecyclerViewDragDropManager.isInitialized)
            mRecyclerViewDragDropManager.release()

        if (::mRecyclerViewSwipeManager.isInitialized)
            mRecyclerViewSwipeManager.release()

        if (::mWrappedAdapter.isInitialized)
            WrapperAdapterUtils.releaseAll(mWrappedAdapter)

        // Detaches the animator and adapter from the list before the view is destroyed.
        requireView().findViewById<RecyclerView>(R.id.rv_quick_reply_templates).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rv_quick_reply_templates).adapter = null

        mDisposableSaveData?.dispose()
        mLayoutManager = null

        super.onDestroyView()
    }

    private fun initToolbar() {
        // Navigation on the edit toolbar calls setNormalToBatch and then leaves edit mode without
        // saving.
        requireView().findViewById<Toolbar>(R.id.toolbar_edit_mode).setNavigationOnClickListener {
            cancelEditing()
            leaveEditMode()
        }

        ensureMenu(requireView().findViewById(R.id.toolbar))
        ensureMenuForEditMode(requireView().findViewById(R.id.toolbar_edit_mode))
    }

    /**
     * The toolbar's own menu is filled by calling onCreateOptionsMenu and onPrepareOptionsMenu
     * directly, and its clicks are routed to onOptionsItemSelected.
     */
    private fun ensureMenu(toolbar:Toolbar){
        val menu = toolbar.menu
        onCreateOptionsMenu(menu, MenuInflater(activity))
        onPrepareOptionsMenu(menu)
        toolbar.setOnMenuItemClickListener { item -> onOptionsItemSelected(item) }
    }

    private fun ensureMenuForEditMode(toolbar:Toolbar){
        val menu = toolbar.menu
        onCreateEditModeOptionsMenu(menu, MenuInflater(activity))
        onPrepareEditModeOptionsMenu(menu)
        toolbar.setOnMenuItemClickListener { item -> onEditModeOptionsItemSelected(item) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.quick_reply_template, menu);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_edit -> {
                closeAllSwipe()
                enterEditMode()
                return true
            }
            else -> false
        }
    }

    /**
     * Calls super.onCreateOptionsMenu and then inflates the edit-mode menu into the edit toolbar's
     * menu.
     */
    private fun onCreateEditModeOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.quick_reply_template_edit, menu)
    }

    private fun onPrepareEditModeOptionsMenu(menu: Menu) {}

    private fun onEditModeOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Done commits any pending text and saves, then calls setBatchToNormal, then leaves
            // edit mode. Saving therefore happens before setBatchToNormal runs.
            R.id.menu_item_done -> {
                addItemIfExistAndSaveData()
                mAdapter.setBatchToNormal()
                leaveEditMode()
                return true
            }
            else -> false
        }
    }

    /**
     * Swaps toolbars, hides the add row so no new text can be typed, and switches the adapter into
     * edit mode.
     */
    private fun enterEditMode() {
        requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        requireView().findViewById<Toolbar>(R.id.toolbar_edit_mode).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_add_quick_reply_template).visibility = View.GONE
        mAdapter.setNormalToBatch()
        mAdapter.setIsEdit(true)
    }


    /**
     * Leaves the adapter's batch state alone. Done calls setBatchToNormal before this, the
     * navigation button calls setNormalToBatch, and the back key calls neither.
     */
    private fun leaveEditMode() {
        requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
        requireView().findViewById<Toolbar>(R.id.toolbar_edit_mode).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_add_quick_reply_template).visibility = View.VISIBLE
        mAdapter.setIsEdit(false)
        requireView().findViewById<RecyclerView>(R.id.rv_quick_reply_templates).requestFocus()
    }

    private fun closeAllSwipe() {
        mRecyclerViewSwipeManager.closeAllSwipe()
    }

    /**
     * Replaces the adapter content with the stored set. With no activity attached, nothing is
     * loaded.
     */
    private fun loadData() {
        activity?.let {
            val dataList = QuickReplyUtils.queryQuickReplyDataSet(it)
            mAdapter.swapContent(dataList)
        }
    }

    /**
     * Writes the whole adapter data set, not just the changes, and is skipped when no activity is
     * attached.
     */
    private fun saveData() {
        activity?.let {
            QuickReplyUtils.saveQuickReplyDataSet(it, mAdapter.getDataSet())
        }
    }

    /**
     * Saves even when addItemIfExist added nothing.
     */
    private fun addItemIfExistAndSaveData(){
        addItemIfExist()
        saveData()
    }

    /**
     * Null or empty text returns without adding. Whitespace is not empty, so " " (length 1) is
     * added as a template. After a successful add, the field is cleared.
     */
    private fun addItemIfExist() {
        val s = requireView().findViewById<SyEditText>(R.id.et_add_quick_reply_template).text?.toString()
        if (s.isNullOrEmpty())
            return

        mAdapter.addItem(s)
        clearAddItem()
    }

    private fun clearAddItem() { requireView().findViewById<SyEditText>(R.id.et_add_quick_reply_template).text?.clear() }

    private fun cancelEditing() {
        mAdapter.setNormalToBatch()
    }

    /**
     * Once the edit toolbar is GONE or can't be found (no view), the fragment is treated as not in
     * edit mode.
     */
    private fun isInEditMode(): Boolean = view?.findViewById<Toolbar>(R.id.toolbar_edit_mode)?.visibility == View.VISIBLE


    /**
     * Returns true when back was handled by leaving edit mode, and false otherwise so the caller
     * can continue its own handling.
     */
    fun onBackPressed(): Boolean {
        if (isInEditMode()) {
            leaveEditMode()
            return true
        }
        return false
    }

    companion object {

        /**
         * Bundle key for the edit-mode flag written in onSaveInstanceState and read in
         * onViewCreated.
         */
        private const val STATE_KEY__IS_IN_EDIT_MODE = "is_in_edit_mode"

        /**
         * Creates the fragment with no arguments; all state comes from QuickReplyUtils and the
         * saved edit-mode flag.
         */
        fun newInstance(): ManageQuickReplyTemplateFragment {
            return ManageQuickReplyTemplateFragment()
        }
    }
}

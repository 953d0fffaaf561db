/*
 * Pages through message threads with ViewPager2, showing one MultipleMessageViewFragment per
 * thread id. onCreate reads the arguments built by MultipleMessagePagerInfo or
 * newInstanceForNavigationMailInfo into the adapter and openNextHelper, and onViewCreated attaches
 * the adapter and its page-change callback to the pager. Selection flows through a LiveData in the
 * adapter: onPageSelected posts a thread id, and every created page observes it. The page whose id
 * matches becomes current and is handed to onFragmentSelected, which shows it with the toolbar and
 * subscribes to its leave and go-next signals. Thread-list events feed setList, which reorders the
 * pages while trying to keep the current thread, and leaving is reported as ScrollInfo through
 * getLiveDataOnLeave.
 */
package com.zalvono.dsmail.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zalvono.dsmail.R
import com.zalvono.dsmail.activities.MainActivity
import com.zalvono.dsmail.databinding.FragmentMultipleMessagePagerBinding
import com.zalvono.dsmail.ext.post
import com.zalvono.dsmail.ext.requireArgument
import com.zalvono.dsmail.model.data.ThreadOrderInfo
import com.zalvono.dsmail.model.data.DataSourceInfo
import com.zalvono.dsmail.model.datachanged.RequestShowThreadEvent
import com.zalvono.dsmail.model.datachanged.ThreadListChangedEvent
import com.zalvono.dsmail.model.firebase.FirebaseEventUtil
import com.zalvono.dsmail.model.runtime.PreferenceUtilities
import com.zalvono.dsmail.util.LogUtil
import com.zalvono.dsmail.util.OpenNextHelper
import com.zalvono.dsmail.util.PersonalizeToolbarHelper
import com.zalvono.dsmail.util.ToolbarUtil
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MultipleMessagePagerFragment : BaseFragment(), IfMailFragment {


    /**
     * Keyed by thread id: getItemId returns the id and containsItem searches the list, so
     * FragmentStateAdapter tracks pages by thread rather than by position when setItems reorders
     * them. One LiveData fans the selected id out to every created page, and at most one page is
     * held as currentFragment.
     */
    class MultipleMessagePagerAdapter(
        private val dataSourceInfo: DataSourceInfo,
        private val fragmentSelectedCallback: (fragment: MultipleMessageViewFragment) -> Unit,
        fragment: Fragment
    ) : FragmentStateAdapter(fragment) {

        /**
         * Replaced wholesale by setItems, which sends no notification, so callers must call
         * notifyDataSetChanged afterwards, as setList does.
         */
        private val threadIds = arrayListOf<Long>()
        /**
         * Null until the first selection is observed, and again after release; createFragment uses
         * this null to decide whether the start thread still needs its notification-specific page.
         */
        private var currentFragment: MultipleMessageViewFragment? = null

        /**
         * Each page observes with its own lifecycle, so its observer is removed when that page is
         * destroyed.
         */
        private val mutableLiveDataThreadSelected = MutableLiveData<Long?>()

        fun setItems(paramThreadIds: List<Long>) {
            threadIds.clear()
            threadIds.addAll(paramThreadIds)
        }

        /**
         * Set only through setNotificationInfo; at the defaults, the start branch in
         * createFragment matches only a thread id of 0.
         */
        private var startThreadId = 0L
        private var targetMessageId = 0L
        private var treatTargetAsExist = false

        fun setNotificationInfo(paramStartThreadId: Long, paramTargetMessageId: Long, paramTreatTargetAsExist: Boolean) {
            startThreadId = paramStartThreadId
            targetMessageId = paramTargetMessageId
            treatTargetAsExist = paramTreatTargetAsExist
        }

        private fun getStartFragment(): MultipleMessageViewFragment {
            return MultipleMessageViewFragment.newInstance(startThreadId, targetMessageId,
                dataSourceInfo, true, treatTargetAsExist
            )
        }

        /**
         * Example: items [5, 8, 9] with start thread 8 and nothing selected yet, so position 1
         * gets getStartFragment() and the rest get plain pages. Once any page has become current,
         * a recreated page for 8 is a plain one.
         */
        override fun createFragment(position: Int): Fragment {
            val threadId = getThreadId(position)
            val startFragment = when {
                currentFragment == null && threadId == startThreadId ->
                    getStartFragment()
                else -> MultipleMessageViewFragment.newInstance(threadId, dataSourceInfo)
            }
            // LiveData hands the latest value to an observer when it becomes active, so a page
            // created after the post is still selected once it starts. The previous page is marked
            // as left, and a swipe is logged only when there was a previous page.
            mutableLiveDataThreadSelected.observe(startFragment) {
                if(currentFragment == startFragment){
                    return@observe
                }
                if (it != null && it == threadId) {
                    currentFragment?.let { current ->
                        FirebaseEventUtil.logMessageSwipe()
                        current.setAsLeave()
                    }
                    fragmentSelectedCallback(startFragment)
                    currentFragment = startFragment
                }
            }
            return startFragment
        }

        fun getCurrentFragment(): MultipleMessageViewFragment? = currentFragment

        /**
         * Called from onDestroyView, so the first selection on a new view is treated as the first
         * one again.
         */
        fun release() {
            currentFragment = null
        }

        /**
         * Pushes an id directly instead of waiting for onPageSelected; setList uses it before
         * moving the pager.
         */
        fun postThreadSelected(threadId: Long) {
            mutableLiveDataThreadSelected.post(threadId)
        }

        override fun getItemCount(): Int {
            return threadIds.size
        }

        override fun getItemId(position: Int): Long {
            return getThreadId(position)
        }

        override fun containsItem(itemId: Long): Boolean {
            return threadIds.contains(itemId)
        }

        /**
         * Out-of-range positions return 0, for example with an empty list or when currentItem is
         * past the end of a shortened list. Callers therefore see 0 as "no thread".
         */
        fun getThreadId(position: Int): Long {
            return if (position >= 0 && position < threadIds.size) {
                threadIds[position]
            } else {
                0
            }
        }

        /**
         * Returns -1 for an id that is not in the list.
         */
        fun getPosition(threadId: Long): Int {
            return threadIds.indexOf(threadId)
        }

        /**
         * Example: with items [5, 8, 9], selecting position 2 posts 9, and only the page for
         * thread 9 reacts.
         */
        val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val threadId: Long? = getThreadId(position)
                mutableLiveDataThreadSelected.post(threadId)
            }
        }

    }

    /**
     * Launch description of the pager; toBundle writes it under the keys that onCreate reads back.
     */
    class MultipleMessagePagerInfo(
        private val threadIds: ArrayList<Long>,
        private val startPos: Int,
        internal val dataSourceInfo: DataSourceInfo,
        private val threadIdOrder: ArrayList<ThreadOrderInfo>
    ) {

        internal fun toBundle(): Bundle {
            return Bundle().apply {
                putSerializable(KEY__THREAD_IDS, threadIds)
                putSerializable(KEY__THREAD_ID_ORDER, threadIdOrder)
                putInt(KEY__POSITION, startPos)
                putBundle(KEY__DATA_SOURCE, dataSourceInfo.toBundle())
            }
        }

        /**
         * Example: startPos 2 of [5, 8, 9] gives [9] at position 0. An out-of-range startPos falls
         * back to the first id, and an empty list falls back to 0. The thread order is kept whole.
         */
        fun convertToSinglePageInfo(): MultipleMessagePagerInfo {
            val threadId = threadIds.getOrNull(startPos) ?: threadIds.firstOrNull() ?: 0L
            return MultipleMessagePagerInfo(
                arrayListOf(threadId),
                0,
                dataSourceInfo,
                threadIdOrder
            )
        }

    }

    /**
     * Non-null only between onCreateView and onDestroyView; viewBinding and viewPager throw
     * outside that window, which is why setList checks _viewBinding first.
     */
    private var _viewBinding: FragmentMultipleMessagePagerBinding? = null
    private val viewBinding: FragmentMultipleMessagePagerBinding
        get() = checkNotNull(_viewBinding)

    private val viewPager: ViewPager2
        get() = viewBinding.viewPager

    /**
     * Created in onCreate, so it outlives view recreation, while its pageChangeCallback is
     * registered and unregistered for each view.
     */
    private lateinit var adapter: MultipleMessagePagerAdapter
    private var callbacks: IfFragmentCallbacks? = null
    /**
     * The subscriptions below follow the current page: each selection disposes and replaces them,
     * and onDestroyView disposes them.
     */
    private var disposableOnLeave: Disposable? = null
    private var disposableOnGoNextThread: Disposable? = null
    private var toolbar: Toolbar? = null

    @Inject //can't inject by private, have to be public or we would need to add @JvmField
    internal lateinit var openNextHelper: OpenNextHelper.MessagePager

    private lateinit var dataSourceInfo: DataSourceInfo
    private var startPos: Int = 0
    /**
     * Set in onAttach; onThreadListChanged ignores events whose source kind does not match it.
     */
    private var isFromSearch: Boolean = false

    /**
     * Receives position-based info from a page's leave signal and id-based info from handleBack.
     */
    private val mutableLiveDataOnLeave = MutableLiveData<ScrollInfo>()

    companion object {
        private const val LOG_TAG = "MultipleMessagePagerFragment"

        private const val KEY__THREAD_IDS = "THREAD_IDS"
        const val KEY__THREAD_ID_ORDER = "THREAD_ID_ORDER"

        private const val KEY__START_THREAD_ID = "START_THREAD_ID"
        private const val KEY__TARGET_MESSAGE_ID = "TARGET_MESSAGE_ID"
        const val KEY__TREAT_TARGET_AS_EXIST = "TREAT_TARGET_AS_EXIST"
        private const val KEY__POSITION = "POSITION"
        private const val KEY__DATA_SOURCE = "DATA_SOURCE"
        const val KEY__JUST_FROM_NOTIFICATION = "JUST_FROM_NOTIFICATION"

        @JvmStatic
        fun newInstance(info: MultipleMessagePagerInfo): MultipleMessagePagerFragment {
            return newInstance(info.toBundle())
        }

        // Builds a one-thread pager aimed at a specific message. The bundle carries the start
        // thread and target message keys. The just-from-notification flag makes
        // onThreadListChanged leave the pages alone until updateThreadListForNavigateTargetMail
        // clears it.
        @JvmStatic
        fun newInstanceForNavigationMailInfo(
            threadId: Long,
            messageId: Long,
            dataSourceInfo: DataSourceInfo,
            treatTargetAsExist: Boolean = false
        ): MultipleMessagePagerFragment {
            val threadIdList = arrayListOf(threadId)
            val threadOrderList = arrayListOf(ThreadOrderInfo(threadId, 0L))//put empty time for following set
            val pagerInfo = MultipleMessagePagerInfo(threadIdList, 0, dataSourceInfo, threadOrderList)
            return newInstance(
                pagerInfo.toBundle().apply {
                    putLong(KEY__START_THREAD_ID, threadId)
                    putLong(KEY__TARGET_MESSAGE_ID, messageId)
                    putBoolean(KEY__JUST_FROM_NOTIFICATION, true)
                    putBoolean(KEY__TREAT_TARGET_AS_EXIST, treatTargetAsExist)
                })
        }


        private fun newInstance(bundle: Bundle): MultipleMessagePagerFragment {
            val fragment = MultipleMessagePagerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setupFragmentComponent() {
        userFragmentComponent.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = getCallbacks()
        isFromSearch = false
        // walk the back stack to find whether this pager was opened from a thread list or from search
        val fragmentManager = parentFragmentManager
        // The scan starts at the bottom of the stack, so the earliest entry named either way
        // decides. With neither name present, the pager counts as not opened from search.
        for (i in 0 until fragmentManager.backStackEntryCount) {
            val entry = fragmentManager.getBackStackEntryAt(i)
            if (entry.name == "open_thread") {
                break
            }
            if (entry.name == "open_search") {
                isFromSearch = true
                break
            }
        }
    }

    /**
     * Throws unless the parent fragment implements IfFragmentCallbacks, so this pager can only be
     * hosted as a child of such a fragment; onAttach calls it.
     */
    fun getCallbacks(): IfFragmentCallbacks {
        if (parentFragment !is IfFragmentCallbacks) {
            throw ClassCastException("parentFragment must implement ${IfFragmentCallbacks::class.java}")
        }
        return parentFragment as IfFragmentCallbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = requireArgument()
        dataSourceInfo = DataSourceInfo.fromBundle(bundle.getBundle(KEY__DATA_SOURCE) ?: Bundle())

        // Missing or mistyped lists become empty instead of failing; elements of other types are
        // dropped.
        val threadIds = bundle.getSerializable(KEY__THREAD_IDS)
            ?.let { it as? ArrayList<*> }
            ?.filterIsInstance<Long>()
            ?: arrayListOf()

        val threadIdOrderList = bundle.getSerializable(KEY__THREAD_ID_ORDER)
            ?.let { it as? ArrayList<*> }
            ?.filterIsInstance<ThreadOrderInfo>()
            ?: arrayListOf()

        // The helper receives the order before the adapter is filled, so later getThreadOrder
        // calls start from the launch order.
        openNextHelper.updateThreadOrder(threadIdOrderList, dataSourceInfo)

        adapter = MultipleMessagePagerAdapter(dataSourceInfo, ::onFragmentSelected, this)
        adapter.setItems(threadIds)
        startPos = bundle.getInt(KEY__POSITION)
        // Notification info is applied only when the start key was written, which only
        // newInstanceForNavigationMailInfo does.
        if (bundle.containsKey(KEY__START_THREAD_ID)) {
            val startThreadId = bundle.getLong(KEY__START_THREAD_ID)
            val targetMessageId = bundle.getLong(KEY__TARGET_MESSAGE_ID, 0)
            val treatTargetMailAsExist = bundle.getBoolean(KEY__TREAT_TARGET_AS_EXIST, false)
            adapter.setNotificationInfo(startThreadId, targetMessageId, treatTargetMailAsExist)
        }
        openNextHelper.setJustFromNotification(bundle.getBoolean(KEY__JUST_FROM_NOTIFICATION, false))

        // Registered after the adapter exists and unregistered only in onDestroy, so events can
        // arrive while the view is gone; setList guards against that.
        openNextHelper.registerEventBus(this)
    }

    /**
     * Ignored once a leave has been requested, or when the event's source differs from where this
     * pager was opened. The new order is saved into the arguments in every remaining case. The
     * pages are reordered only outside notification mode, and only when the current page allows
     * it. The first pending undo thread is passed as the position target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadListChanged(event: ThreadListChangedEvent) {
        val alreadyLeave = openNextHelper.getAlreadyRequestLeaveFlag()
        if (alreadyLeave) {
            return
        }
        val isFromSearch = event.source == SearchFragment::class.java.name
        if (this.isFromSearch != isFromSearch) {
            return
        }

        (arguments ?: Bundle()).putSerializable(KEY__THREAD_ID_ORDER, ArrayList(event.threadOrderInfoList))
        //single column need to update
        val isJustFromNotification = openNextHelper.isJustFromNotification
        if (!isJustFromNotification) {//just update thread id order when trigger from the notification
            if(adapter.getCurrentFragment()?.skipUpdatePagerList() != true) {
                val needMark = openNextHelper.getUndoThreadIds()
                setList(event.threadOrderInfoList, checkToShowMessage = true, undoTargetThreadId = needMark.firstOrNull())
            }
        }
    }

    /**
     * Stores the thread ids that the next onThreadListChanged passes to setList as its undo
     * target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestShowThreadEvent(event: RequestShowThreadEvent.SingleColumn) {
        openNextHelper.updateUndoThreadIds(event.threadIdList)
    }

    /**
     * Leaves notification mode in both the helper and the arguments, so later list events reorder
     * the pages, then applies this order.
     */
    fun updateThreadListForNavigateTargetMail(threadOrderInfoList: List<ThreadOrderInfo>) {
        openNextHelper.setJustFromNotification(false)
        arguments?.putBoolean(KEY__JUST_FROM_NOTIFICATION, false)
        setList(threadOrderInfoList)
    }

    /**
     * The helper's updateThreadOrder returns the order it keeps, and the pages change only in
     * single-column mode, when that order differs from the old one, and while a view exists. The
     * current thread is kept where possible: the undo target first, otherwise the thread shown
     * before the change.
     */
    fun setList(
        newThreadOrderList: List<ThreadOrderInfo>,
        checkToShowMessage: Boolean = false,
        undoTargetThreadId: Long? = null
    ) {
        val oldThreadOrderList = openNextHelper.getThreadOrder()
        val originalThreadOrderList = openNextHelper.updateThreadOrder(newThreadOrderList, dataSourceInfo)
        val threadOrderNotChange = originalThreadOrderList == oldThreadOrderList
        //the view is checked so the pager isn't touched while detached or while its view is gone
        if (!MainActivity.isTwoColumns && !threadOrderNotChange && _viewBinding != null) {
            val beforeCurrentId = adapter.getThreadId(viewPager.currentItem)
            val currentThreadId = undoTargetThreadId ?: beforeCurrentId
            val originalThreadIdList = originalThreadOrderList.map { it.id }
            adapter.setItems(originalThreadIdList)
            val currentIndex = viewPager.currentItem
            // If the kept thread was removed, the id now at the same index is used. Example: [5,
            // 8, 9] showing 8 becomes [5, 9], so index 1 now shows 9.
            val afterCurrentThreadId = if (originalThreadIdList.contains(currentThreadId)) {
                currentThreadId
            } else {
                adapter.getThreadId(currentIndex)
            }
            val selectedPosition = adapter.getPosition(afterCurrentThreadId)
            //make the adapter update the current pos to it LiveData
            adapter.postThreadSelected(afterCurrentThreadId)
            // A missing id gives position -1 here.
            viewPager.setCurrentItem(selectedPosition, false)
            adapter.notifyDataSetChanged()

            // Example for the toast: [5, 8, 9] showing 8 becomes [8, 5, 9], the pager moves to 0
            // and still shows 8, so with no undo target the user is told the list changed.
            val threadIdAfterNotify = adapter.getThreadId(viewPager.currentItem)
            val undoThread = undoTargetThreadId != null
            val undoFailed = !undoThread || threadIdAfterNotify != undoTargetThreadId
            if (checkToShowMessage && undoFailed && threadIdAfterNotify == beforeCurrentId) {
                Toast.makeText(context ?: return, R.string.str_thread_list_updated, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = FragmentMultipleMessagePagerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * The callback is registered before the adapter is set, and the pager jumps to startPos
     * without animation; offscreenPageLimit 1 keeps the neighbouring pages created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        viewPager.apply {
            registerOnPageChangeCallback(this@MultipleMessagePagerFragment.adapter.pageChangeCallback)
            setAdapter(this@MultipleMessagePagerFragment.adapter)
            offscreenPageLimit = 1
            setCurrentItem(startPos, false)
        }
    }

    /**
     * Stops quietly without callbacks and logs when no toolbar is found. The same hashCode goes to
     * setTag, clearMenuIfNecessary and setAsShow, tying the toolbar to this instance.
     */
    private fun setupToolbar(){
        val callbacks = callbacks ?:return
        val toolbar = callbacks.getRelatedToolbar(tag).also {
            ToolbarUtil.setTag(it, hashCode())
        } ?:let {
            LogUtil.e(LOG_TAG, "toolbar is null")
            return
        }
        ToolbarUtil.clearMenuIfNecessary(toolbar, hashCode())
        PersonalizeToolbarHelper.inflatePersonalizedMenu(toolbar, PreferenceUtilities.getPersonalizeToolbar())
        this.toolbar = toolbar
    }

    /**
     * Releasing the adapter and detaching it come before clearing the binding, because the
     * viewPager getter needs the binding.
     */
    override fun onDestroyView() {
        disposableOnLeave?.dispose()
        disposableOnGoNextThread?.dispose()
        adapter.release()
        viewPager.unregisterOnPageChangeCallback(adapter.pageChangeCallback)
        viewPager.adapter = null
        ToolbarUtil.clearMenuIfNecessary(toolbar, hashCode())
        toolbar = null
        _viewBinding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        openNextHelper.unregisterEventBus(this)
    }

    override fun invalidateTitle() {}

    /**
     * The current page gets the first chance at back. Otherwise the current thread's id is posted
     * as leave info, and false lets the caller continue handling back.
     */
    override fun handleBack(isFromAppIcon: Boolean): Boolean {
        adapter.getCurrentFragment()?.let {
            if (it.handleBack(isFromAppIcon)) {
                return true//let single fragment to do the action first. means the fragment prior higher than expected in this level
            }
        }

        val currentThreadIndex = viewPager.currentItem
        val threadId = adapter.getThreadId(currentThreadIndex)
        val info = ScrollInfo(threadId, ScrollInfo.ValueType.Id)

        mutableLiveDataOnLeave.post(info)
        return false
    }

    fun getLiveDataOnLeave(): LiveData<ScrollInfo> {
        return mutableLiveDataOnLeave
    }

    /**
     * Runs once for each newly current page; disposing first keeps only the newest page's signals
     * subscribed.
     */
    private fun onFragmentSelected(selectedFragment: MultipleMessageViewFragment) {
        selectedFragment.setAsShow(toolbar, hashCode())
        disposableOnLeave?.dispose()
        disposableOnLeave = selectedFragment.completableOnLeave.subscribe {
            // Position is looked up by thread id at the time of leaving, so it reflects any
            // reordering since selection.
            val position = adapter.getPosition(selectedFragment.threadId)
            val info = ScrollInfo(position, ScrollInfo.ValueType.Position)
            mutableLiveDataOnLeave.post(info)
        }
        disposableOnGoNextThread?.dispose()
        disposableOnGoNextThread = selectedFragment.completableOnGoNextThread.subscribe {
            // The current thread is located in the helper's order, not in the adapter.
            val threadOrderList = openNextHelper.getThreadOrder()

            val currentId = adapter.getThreadId(viewPager.currentItem)
            val currentIndex = threadOrderList.indexOfFirst { it.id == currentId }
            val nextIndex = currentIndex + 1
            // When the current thread is missing or last, the leave flag is set, which makes
            // onThreadListChanged ignore further events, and the page is told there is no thread.
            if (currentIndex == -1 || nextIndex >= threadOrderList.size) {
                openNextHelper.setAlreadyRequestLeaveFlag(true)
                adapter.getCurrentFragment()?.notifyEmptyThread()
                return@subscribe
            }

            kotlin.run {
                if (!MainActivity.isTwoColumns) {//let update come
                    // Drops the current thread and hands the shortened order to setList, whose
                    // fallback shows the id now at the same index. Example: [5, 8, 9] showing 8
                    // becomes [5, 9], so index 1 shows 9.
                    threadOrderList.removeAt(currentIndex)
                    setList(threadOrderList, checkToShowMessage = false)
                } else {
                    val nextThreadId = threadOrderList[nextIndex].id
                    openNextHelper.postShowThreadEventForTwoColumns(nextThreadId)
                }
            }
        }
    }
}

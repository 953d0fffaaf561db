/*
 * bindDataSource takes the cached data set for the source from CacheManager and registers this
 * fragment as its observer, then gives a new adapter to the RecyclerView. Change callbacks post
 * showThreadList to the main thread. showThreadList reads the data set, refills the adapter and
 * empty view, and broadcasts the thread order over EventBus. Fetch, refresh and load-more requests
 * go to CacheManager, and their handlers stop the spinner or clear the loading flag. onCreate must
 * set the cache manager and action helper before onViewCreated binds.
 */
package com.zalvono.dsmail.fragments;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.activities.ComposeActivity;
import com.zalvono.dsmail.adapters.ThreadListAdapter;
import com.zalvono.dsmail.model.data.CompositionInfo;
import com.zalvono.dsmail.model.data.DataLoadingType;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.ThreadOrderInfo;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.model.action.ActionHelper;
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils;
import com.zalvono.dsmail.model.datachanged.ThreadListChangedEvent;
import com.zalvono.dsmail.model.preference.SwipePreferenceUtils;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.util.ToolbarUtil;
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo;
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;
import com.zalvono.dsmail.widget.swipe.SwipeActionInfo;
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The threads of one data source (a mailbox, a label, starred, important or a search): shown
 * from the store at once, then from the server; pull to refresh, further pages at the end, a
 * tap opens the thread. A long press selects threads to act on together (the action bar's menu);
 * a row swiped right or left gets the action chosen for that side.
 */
public class ThreadListPageFragment extends BaseFragment implements UiCacheDataSet.DataSetChangedObserver,
        ThreadListAdapter.EventListener {
    private static final String KEY_DATA_SOURCE = "data_source";
    private static final String KEY_SEARCH_KEYWORD = "search_keyword";
    private static final String KEY_DB_ACCOUNT_ID = "dbaccount_id";
    private static final String TAG_SWIPE_TUTORIAL = "swipe_tutorial";

    /**
     * Further pages are asked for when this few rows are left below the last one shown.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;

    /**
     * The list's host: gives the toolbar and opens what the list asks for.
     */
    public interface Callbacks extends IfFragmentCallbacks {
        @Nullable
        LiveData<ScrollInfo> onOpenThread(MultipleMessagePagerFragment multipleMessagePagerFragment);

        void onOpenSearch();
    }

    protected DataSourceInfo mDataSourceInfo;
    protected CacheManager mCacheManager;
    private UiCacheDataSet mUiCacheDataSet;
    private ThreadListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;
    /**
     * Set while a load-more request is pending. onScrolled fires on every scroll step, so without
     * this flag each step would send another request.
     */
    private boolean mIsLoadingMore;
    /**
     * Set by openThread from the host. onViewCreated observes it again because an observer tied to
     * the view lifecycle is dropped when the view is destroyed.
     */
    private LiveData<ScrollInfo> mLiveDataOnLeave;
    private ActionHelper mActionHelper;
    /**
     * Null whenever no selection is active. onDestroyActionMode resets it, so the next selection
     * starts a new mode.
     */
    ActionMode mActionMode;
    private List<SwipeActionCategory> mLeftActionList = new ArrayList<>();
    private List<SwipeActionCategory> mRightActionList = new ArrayList<>();
    /**
     * Data set callbacks are posted through this handler, so showThreadList always touches views
     * on the main thread, whichever thread sends the notification.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ThreadListPageFragment newInstance(DataSourceInfo dataSourceInfo, String searchKeyword, long dbaccountId) {
        ThreadListPageFragment fragment = new ThreadListPageFragment();
        fragment.setArguments(createArguments(dataSourceInfo, searchKeyword, dbaccountId));
        return fragment;
    }

    /**
     * The data source goes in as a nested bundle. The keyword may be null, as SearchFragment
     * passes it, and the account id is stored as given.
     */
    protected static Bundle createArguments(DataSourceInfo dataSourceInfo, String searchKeyword, long dbaccountId) {
        Bundle args = new Bundle();
        args.putBundle(KEY_DATA_SOURCE, dataSourceInfo.toBundle());
        args.putString(KEY_SEARCH_KEYWORD, searchKeyword);
        args.putLong(KEY_DB_ACCOUNT_ID, dbaccountId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments on every creation, so a source bound later with bindDataSource
        // lasts only as long as this instance.
        mDataSourceInfo = DataSourceInfo.fromBundle(requireArguments().getBundle(KEY_DATA_SOURCE));
        mCacheManager = StatusManager.getCacheManagerInstance();
        // One helper serves the fragment's whole life. bindDataSource points it at each new source
        // together with the child fragment manager.
        mActionHelper = new ActionHelper(requireContext(), mCacheManager, App.getInstance().getUserComponent().mailboxManager());
        mLeftActionList = SwipePreferenceUtils.loadLeftActionList(requireContext());
        mRightActionList = SwipePreferenceUtils.loadRightActionList(requireContext());
    }

    public DataSourceInfo getDataSourceInfo() {
        return mDataSourceInfo;
    }

    protected String getSearchKeyword() {
        return requireArguments().getString(KEY_SEARCH_KEYWORD);
    }

    protected int getLayoutId() {
        return R.layout.fragment_thread_list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.rv_threads);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mEmptyView = view.findViewById(android.R.id.empty);
        view.findViewById(R.id.fab_write).setOnClickListener(v -> startActivity(
                ComposeActivity.newIntent(requireContext(), CompositionInfo.generateInstanceForNew())));
        // Kept final so the scroll listener can ask it for the last visible row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With 50 rows and a threshold of 5, scrolling until row 45 or later is the last
                // visible one calls loadMore. loadMore then decides whether to send anything.
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    loadMore();
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Handles swipes only. What may be swiped and what a swipe does are decided in
        // SwipeCallback.
        new ItemTouchHelper(new SwipeCallback()).attachToRecyclerView(mRecyclerView);
        setupToolbar();
        // Runs after the views are found, because bindDataSource sets the adapter and may turn on
        // the refresh spinner.
        bindDataSource(mDataSourceInfo);
        if (mLiveDataOnLeave != null) {
            mLiveDataOnLeave.observe(getViewLifecycleOwner(), this::scrollTo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The swipe actions may have been chosen anew in the settings.
        List<SwipeActionCategory> leftActionList = SwipePreferenceUtils.loadLeftActionList(requireContext());
        List<SwipeActionCategory> rightActionList = SwipePreferenceUtils.loadRightActionList(requireContext());
        // List.equals compares elements and their order, so reordering the same actions also
        // counts as a change. Redrawing every row makes each row read its swipe actions again.
        if (!leftActionList.equals(mLeftActionList) || !rightActionList.equals(mRightActionList)) {
            mLeftActionList = leftActionList;
            mRightActionList = rightActionList;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Ends any selection before the view goes away; onDestroyActionMode then clears
        // mActionMode and the selection.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        // Stops the shared data set from calling back into this fragment once it has no view.
        mUiCacheDataSet.unregisterDataSetChangedObserver(this);
        super.onDestroyView();
    }

    private Callbacks getCallbacks() {
        // The parent fragment must implement Callbacks, or this cast fails.
        return (Callbacks) getParentFragment();
    }

    private void setupToolbar() {
        Toolbar toolbar = getCallbacks().getRelatedToolbar(getTag());
        ToolbarUtil.setTag(toolbar, hashCode());
        ToolbarUtil.clearMenuIfNecessary(toolbar, hashCode());
        toolbar.inflateMenu(R.menu.thread_list);
        toolbar.setOnMenuItemClickListener(item -> {
            // Only the search item is handled here; other items return false.
            if (item.getItemId() == R.id.menu_item_search) {
                getCallbacks().onOpenSearch();
                return true;
            }
            return false;
        });
    }

    /**
     * Shows the threads of the data source: what is kept at once, then the server's first page
     * unless this list came from the server already.
     */
    protected void bindDataSource(DataSourceInfo dataSourceInfo) {
        // The observer is removed from the previous source's data set first, so that set no longer
        // refreshes this list.
        if (mUiCacheDataSet != null) {
            mUiCacheDataSet.unregisterDataSetChangedObserver(this);
        }
        mDataSourceInfo = dataSourceInfo;
        mUiCacheDataSet = mCacheManager.getUiCacheDataSet(dataSourceInfo);
        mUiCacheDataSet.registerDataSetChangedObserver(this);
        mActionHelper.bind(dataSourceInfo, getChildFragmentManager());
        // The selection belongs to the previous adapter's threads, so it is ended before that
        // adapter is replaced.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        mAdapter = new ThreadListAdapter(dataSourceInfo, this);
        mRecyclerView.setAdapter(mAdapter);
        // Shows whatever is cached at once, before any server reply arrives.
        showThreadList();
        // Skips the request when the data set already came from the server, or when isToFetch is
        // false, as in a search not yet run. Turning the spinner on first keeps the empty view
        // hidden until StopRefreshingHandler turns it off and shows the list again.
        if (mUiCacheDataSet.getDataLoadingType() != DataLoadingType.FromServer && isToFetch()) {
            mSwipeRefreshLayout.setRefreshing(true);
            mCacheManager.requestToFetchThreadList(dataSourceInfo, new StopRefreshingHandler());
        }
    }

    /**
     * Whether the data source is one to ask the server for (a search only once it has a condition).
     */
    protected boolean isToFetch() {
        return true;
    }

    private void refresh() {
        mCacheManager.requestToRefreshThreadList(mDataSourceInfo, new StopRefreshingHandler());
    }

    private void loadMore() {
        // Sends nothing while a request is pending, when all rows are already shown (say 40 of a
        // total of 40), or when the rows did not come from the server.
        if (mIsLoadingMore || mAdapter.getItemCount() >= mUiCacheDataSet.queryTotalCount()
                || mUiCacheDataSet.getDataLoadingType() != DataLoadingType.FromServer) {
            return;
        }
        // Set before the request goes out; the handler's onPostFinally clears it again.
        mIsLoadingMore = true;
        mCacheManager.requestToLoadMoreThreadList(mDataSourceInfo, new CacheManager.RequestStatusHandler() {
            @Override
            public void onPostFinally() {
                mIsLoadingMore = false;
            }
        });
    }

    private void showThreadList() {
        // Posted calls can arrive after the view is destroyed; then there is nothing to update.
        if (getView() == null) {
            return;
        }
        List<MessageThreadPreview> threadList = mUiCacheDataSet.queryDataSet(true);
        mAdapter.setThreadList(threadList);
        // An empty list shows the empty view only once no refresh is running. On a first bind with
        // an empty cache, the spinner is shown instead.
        mEmptyView.setVisibility(threadList.isEmpty() && !mSwipeRefreshLayout.isRefreshing() ? View.VISIBLE : View.GONE);
        // The event carries this class's name and each thread's id and display time, in list
        // order.
        EventBus.getDefault().post(new ThreadListChangedEvent(getClass().getName(), getThreadOrderList(threadList)));
        showSwipeTutorialOnce(threadList);
    }

    /**
     * The swipe tutorial shows the first time there are rows to swipe (not over the calendar
     * wizard, which the first main screen shows).
     */
    private void showSwipeTutorialOnce(List<MessageThreadPreview> threadList) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // isStateSaved is checked because showing a dialog commits a fragment transaction, which
        // is not allowed once the state has been saved.
        if (threadList.isEmpty() || fragmentManager.isStateSaved()
                || SwipePreferenceUtils.isShownThreadSwipeTutorial(requireContext())
                || CalendarPreferenceUtils.isShowCalendarWizard(requireContext())) {
            return;
        }
        // The flag is written before the dialog is shown, so a later refresh cannot show it a
        // second time.
        SwipePreferenceUtils.setShownThreadSwipeTutorial(requireContext());
        ThreadSwipeTutorialFragment.newInstance().show(fragmentManager, TAG_SWIPE_TUTORIAL);
    }

    private List<ThreadOrderInfo> getThreadOrderList(List<MessageThreadPreview> threadList) {
        List<ThreadOrderInfo> orderList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            // The display time depends on the data source, so the same thread can get different
            // order entries in different lists.
            orderList.add(new ThreadOrderInfo(thread.getId(), thread.getDisplayArrivalTime(mDataSourceInfo)));
        }
        return orderList;
    }

    @Override
    public void onThreadClick(int position) {
        openThread(position);
    }

    /**
     * Selecting threads starts and ends the action bar over the toolbar; its menu acts on them.
     */
    @Override
    public void onSelectionChanged(int selectedCount) {
        // Deselecting the last thread ends the mode; onDestroyActionMode then clears the
        // selection.
        if (selectedCount == 0) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
            return;
        }
        if (mActionMode == null) {
            // startSupportActionMode may return null, which is why the next check repeats the null
            // test.
            mActionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(new SelectionActionModeCallback());
        }
        if (mActionMode != null) {
            mActionMode.setTitle(getString(R.string.selection_count, selectedCount));
            // invalidate runs onPrepareActionMode again, so the menu fits the new selection.
            mActionMode.invalidate();
        }
    }

    @Override
    public List<SwipeActionInfo> getSwipeActionInfoList(MessageThreadPreview thread, SwipeActionLayout.Position position) {
        List<SwipeActionInfo> actionInfoList = new ArrayList<>();
        // Keeps the order of the chosen categories and drops any for which the helper returns no
        // action for this thread.
        for (SwipeActionCategory category : position == SwipeActionLayout.Position.Left ? mLeftActionList : mRightActionList) {
            SwipeActionInfo actionInfo = mActionHelper.getSwipeActionInfo(category, thread);
            if (actionInfo != null) {
                actionInfoList.add(actionInfo);
            }
        }
        return actionInfoList;
    }

    @Override
    public void onSwipeAction(MessageThreadPreview thread, SwipeActionInfo actionInfo) {
        // The action's tag holds a menu item id, so a swipe goes through the same applyMenuAction
        // as the selection menu, for just this one thread.
        mActionHelper.applyMenuAction(Collections.singletonList(thread), (Integer) actionInfo.getTag());
    }

    private class SelectionActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.thread_list_selection, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mActionHelper.prepareMenu(menu, mAdapter.getSelectedThreadList());
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The mode ends only when the helper handled the item, which also clears the
            // selection.
            boolean isHandled = mActionHelper.applyMenuAction(mAdapter.getSelectedThreadList(), item.getItemId());
            if (isHandled) {
                mode.finish();
            }
            return isHandled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            mAdapter.clearSelection();
        }
    }

    /**
     * A row swiped right does its first left action, swiped left its first right one; a side
     * with no action does not swipe, nor do rows while threads are selected.
     */
    private class SwipeCallback extends ItemTouchHelper.SimpleCallback {
        SwipeCallback() {
            // Drag flags are 0 and swipe flags cover both directions; getSwipeDirs then narrows
            // them for each row.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        private SwipeActionInfo getActionInfo(RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position is negative while the row is not bound to an item, so the
            // bounds check returns null instead of indexing the list.
            int position = viewHolder.getAdapterPosition();
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return null;
            }
            List<SwipeActionInfo> actionInfoList = getSwipeActionInfoList(mAdapter.getThreadList().get(position),
                    direction == ItemTouchHelper.RIGHT ? SwipeActionLayout.Position.Left : SwipeActionLayout.Position.Right);
            return actionInfoList.isEmpty() ? null : actionInfoList.get(0);
        }

        @Override
        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (mAdapter.isInSelectionMode()) {
                // Returning 0 turns off swiping for every row while threads are selected.
                return 0;
            }
            // Each direction is allowed only if its side has at least one action. With no left
            // actions, for example, a row can only be swiped left.
            return (getActionInfo(viewHolder, ItemTouchHelper.RIGHT) != null ? ItemTouchHelper.RIGHT : 0)
                    | (getActionInfo(viewHolder, ItemTouchHelper.LEFT) != null ? ItemTouchHelper.LEFT : 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // Dragging is turned off, so rows never move.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            SwipeActionInfo actionInfo = getActionInfo(viewHolder, direction);
            int position = viewHolder.getAdapterPosition();
            // The thread is looked up before the row is redrawn, while the position still refers
            // to it.
            MessageThreadPreview thread = mAdapter.getThreadList().get(position);
            // The row comes back; an action that takes the thread away then drops it.
            mAdapter.notifyItemChanged(position);
            if (actionInfo != null) {
                onSwipeAction(thread, actionInfo);
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only the row's front view follows the finger, so the views behind it stay in place
            // while the row is swiped.
            getDefaultUIUtil().onDraw(c, recyclerView, ((ThreadListAdapter.ViewHolder) viewHolder).getFront(), dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Resets the front view that onChildDraw moved.
            getDefaultUIUtil().clearView(((ThreadListAdapter.ViewHolder) viewHolder).getFront());
        }
    }

    private void openThread(int position) {
        List<MessageThreadPreview> threadList = mAdapter.getThreadList();
        // Positions outside the current list are ignored.
        if (position < 0 || position >= threadList.size()) {
            return;
        }
        List<? extends MessageBase> drafts = threadList.get(position).getDraftPreviewList();
        if (mDataSourceInfo.isForDraft() && !drafts.isEmpty()) {
            // In Drafts a tap reopens the newest draft in the composer, as the older message list did.
            long draftId = Collections.max(drafts, Comparator.comparingLong(MessageBase::getArrivalTime)).getId();
            startActivity(ComposeActivity.newIntent(requireContext(), CompositionInfo.generateInstanceForDraft(draftId)));
            return;
        }
        // Every thread's id is passed, so the pager can page through the whole list starting at
        // the tapped one.
        ArrayList<Long> threadIds = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            threadIds.add(thread.getId());
        }
        MultipleMessagePagerFragment.MultipleMessagePagerInfo pagerInfo = new MultipleMessagePagerFragment.MultipleMessagePagerInfo(
                threadIds, position, mDataSourceInfo, new ArrayList<>(getThreadOrderList(threadList)));
        // The host may return null, and then no scroll back follows.
        mLiveDataOnLeave = getCallbacks().onOpenThread(MultipleMessagePagerFragment.newInstance(pagerInfo));
        if (mLiveDataOnLeave != null) {
            mLiveDataOnLeave.observe(getViewLifecycleOwner(), this::scrollTo);
        }
    }

    /**
     * Back from a thread: the list shows the place of the thread left.
     */
    private void scrollTo(ScrollInfo scrollInfo) {
        // The value is either a row position or a thread id. For an id, the list is searched and
        // the last matching index is used. For example, id 42 found at index 3 scrolls to row 3,
        // and an id not in the list leaves the scroll as it is.
        int position = (int) scrollInfo.getValue();
        if (scrollInfo.getValueType() == ScrollInfo.ValueType.Id) {
            position = -1;
            List<MessageThreadPreview> threadList = mAdapter.getThreadList();
            for (int i = 0; i < threadList.size(); i++) {
                if (threadList.get(i).getId() == scrollInfo.getValue()) {
                    position = i;
                }
            }
        }
        if (position >= 0) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onDataSetChanged() {
        // A change to the data set redraws the whole list rather than single rows.
        mMainHandler.post(this::showThreadList);
    }

    @Override
    public void onThreadListChanged(List<Long> threadIdList) {
        mMainHandler.post(this::showThreadList);
    }

    @Override
    public void onMessageListChanged(List<Long> threadIdList) {
    }

    private class StopRefreshingHandler extends CacheManager.RequestStatusHandler {
        @Override
        public void onPostFinally() {
            // The request can finish after the view is gone, and then nothing is touched.
            if (getView() != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                showThreadList();
            }
        }
    }
}

package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.ThreadListAdapter;
import com.zalvono.dsmail.model.data.DataLoadingType;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.ThreadOrderInfo;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.model.datachanged.ThreadListChangedEvent;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.util.ToolbarUtil;
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The threads of one data source (a mailbox, a label, starred, important or a search): shown
 * from the store at once, then from the server; pull to refresh, further pages at the end, a
 * tap opens the thread.
 */
public class ThreadListPageFragment extends BaseFragment implements UiCacheDataSet.DataSetChangedObserver {
    private static final String KEY_DATA_SOURCE = "data_source";
    private static final String KEY_SEARCH_KEYWORD = "search_keyword";
    private static final String KEY_DB_ACCOUNT_ID = "dbaccount_id";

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
    private boolean mIsLoadingMore;
    private LiveData<ScrollInfo> mLiveDataOnLeave;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ThreadListPageFragment newInstance(DataSourceInfo dataSourceInfo, String searchKeyword, long dbaccountId) {
        ThreadListPageFragment fragment = new ThreadListPageFragment();
        fragment.setArguments(createArguments(dataSourceInfo, searchKeyword, dbaccountId));
        return fragment;
    }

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
        mDataSourceInfo = DataSourceInfo.fromBundle(requireArguments().getBundle(KEY_DATA_SOURCE));
        mCacheManager = StatusManager.getCacheManagerInstance();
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
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                    loadMore();
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        setupToolbar();
        bindDataSource(mDataSourceInfo);
        if (mLiveDataOnLeave != null) {
            mLiveDataOnLeave.observe(getViewLifecycleOwner(), this::scrollTo);
        }
    }

    @Override
    public void onDestroyView() {
        mUiCacheDataSet.unregisterDataSetChangedObserver(this);
        super.onDestroyView();
    }

    private Callbacks getCallbacks() {
        return (Callbacks) getParentFragment();
    }

    private void setupToolbar() {
        Toolbar toolbar = getCallbacks().getRelatedToolbar(getTag());
        ToolbarUtil.setTag(toolbar, hashCode());
        ToolbarUtil.clearMenuIfNecessary(toolbar, hashCode());
        toolbar.inflateMenu(R.menu.thread_list);
        toolbar.setOnMenuItemClickListener(item -> {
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
        if (mUiCacheDataSet != null) {
            mUiCacheDataSet.unregisterDataSetChangedObserver(this);
        }
        mDataSourceInfo = dataSourceInfo;
        mUiCacheDataSet = mCacheManager.getUiCacheDataSet(dataSourceInfo);
        mUiCacheDataSet.registerDataSetChangedObserver(this);
        mAdapter = new ThreadListAdapter(dataSourceInfo, this::openThread);
        mRecyclerView.setAdapter(mAdapter);
        showThreadList();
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
        if (mIsLoadingMore || mAdapter.getItemCount() >= mUiCacheDataSet.queryTotalCount()
                || mUiCacheDataSet.getDataLoadingType() != DataLoadingType.FromServer) {
            return;
        }
        mIsLoadingMore = true;
        mCacheManager.requestToLoadMoreThreadList(mDataSourceInfo, new CacheManager.RequestStatusHandler() {
            @Override
            public void onPostFinally() {
                mIsLoadingMore = false;
            }
        });
    }

    private void showThreadList() {
        if (getView() == null) {
            return;
        }
        List<MessageThreadPreview> threadList = mUiCacheDataSet.queryDataSet(true);
        mAdapter.setThreadList(threadList);
        mEmptyView.setVisibility(threadList.isEmpty() && !mSwipeRefreshLayout.isRefreshing() ? View.VISIBLE : View.GONE);
        EventBus.getDefault().post(new ThreadListChangedEvent(getClass().getName(), getThreadOrderList(threadList)));
    }

    private List<ThreadOrderInfo> getThreadOrderList(List<MessageThreadPreview> threadList) {
        List<ThreadOrderInfo> orderList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            orderList.add(new ThreadOrderInfo(thread.getId(), thread.getDisplayArrivalTime(mDataSourceInfo)));
        }
        return orderList;
    }

    private void openThread(int position) {
        List<MessageThreadPreview> threadList = mAdapter.getThreadList();
        if (position < 0 || position >= threadList.size()) {
            return;
        }
        ArrayList<Long> threadIds = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            threadIds.add(thread.getId());
        }
        MultipleMessagePagerFragment.MultipleMessagePagerInfo pagerInfo = new MultipleMessagePagerFragment.MultipleMessagePagerInfo(
                threadIds, position, mDataSourceInfo, new ArrayList<>(getThreadOrderList(threadList)));
        mLiveDataOnLeave = getCallbacks().onOpenThread(MultipleMessagePagerFragment.newInstance(pagerInfo));
        if (mLiveDataOnLeave != null) {
            mLiveDataOnLeave.observe(getViewLifecycleOwner(), this::scrollTo);
        }
    }

    /**
     * Back from a thread: the list shows the place of the thread left.
     */
    private void scrollTo(ScrollInfo scrollInfo) {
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
            if (getView() != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                showThreadList();
            }
        }
    }
}

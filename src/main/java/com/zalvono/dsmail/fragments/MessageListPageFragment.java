/*
 * Shows the messages of one mail thread as a list page hosted by an activity. onCreate reads the
 * thread id and data source from the arguments, builds the adapter and starts loader 3001 on the
 * activity's LoaderManager. onLoadFinished swaps the loaded messages into the adapter, keeps the
 * thread preview for the toolbar menu and label picker, and reports empty threads to the host. The
 * toolbar menu acts on the whole thread through ActionHelper. A selection mode, entered from the
 * adapter, shows a spinner in the host's ActionMode and a bottom action menu whose read, star and
 * delete actions go to CacheManager.applySyncAction as sync actions.
 */
package com.zalvono.dsmail.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Collections2;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.MessagePreviewAdapter;
import com.zalvono.dsmail.adapters.SpinnerSelectAdapter;
import com.zalvono.dsmail.log.SynoLog;
import com.zalvono.dsmail.model.action.ActionHelper;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.loader.MessageListLoader;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;
import com.zalvono.dsmail.model.sync.MessageDeleteAction;
import com.zalvono.dsmail.model.sync.MessageSetReadAction;
import com.zalvono.dsmail.model.sync.MessageSetStarAction;
import com.zalvono.dsmail.model.sync.ThreadChangeLabelAction;
import com.zalvono.dsmail.util.ViewUtilities;
import com.zalvono.dsmail.widget.recyclerview.DividerItemDecoration;
import com.zalvono.lib.widget.ReSelectableSpinner;
import com.zalvono.sylib.advrecyclerview.swipeable.SynoRecyclerViewSwipeManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The host activity must implement Callbacks, or onAttach throws ClassCastException. The instance
 * is retained across configuration changes, so the adapter, the loaded preview and mIsLoaded
 * outlive the views, which are rebuilt in each onViewCreated.
 */
public class MessageListPageFragment extends BaseProgressFragment implements IfFragment {

    /**
     * Hooks the host activity receives. mCallbacks is null before onAttach and after onDetach, so
     * every notify method checks for null before calling one of these.
     */
    public interface Callbacks extends IfFragmentCallbacks {
        void onOpenMessage(long messageId, long threadId, DataSourceInfo dataSourceInfo);
        void onOpenDraft(long messageId, long threadId);
        void onEmptyThread();
        void onEnterSelectionMode(ActionMode.Callback callback);
        void onLeaveSelectionMode();
    }

    private static final String LOG_TAG = MessageListPageFragment.class.getSimpleName();

    /**
     * Saved-state keys: a flag for whether selection mode was on, and the list of selected adapter
     * positions.
     */
    private static final String FRAGMENT_STATE_KEY__IS_SELECTION_MODE = "selection_mode";
    private static final String FRAGMENT_STATE_KEY__SELECTION_POSITION = "selection_position";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String FRAGMENT_ARGUMENT_KEY__THREAD_ID = "thread_id";
    private static final String FRAGMENT_ARGUMENT_KEY__DATA_SOURCE = "data_source";

    /**
     * Injected by setupFragmentComponent. They must be set before onCreate runs, because onCreate
     * calls mDataSetManager and mActionHelper right away.
     */
    @Inject ActionHelper mActionHelper;
    @Inject CacheManager mCacheManager;
    @Inject MailboxManager mMailboxManager;
    @Inject DataSetManager mDataSetManager;

    /**
     * Cleared in onCreateLoader and set only once a non-null preview arrives. onViewCreated reads
     * it so that a retained fragment with data already loaded shows its content at once instead of
     * the progress view.
     */
    private boolean mIsLoaded = false;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private Callbacks mCallbacks;
    /**
     * The host's toolbar for this fragment's tag, obtained in setupToolbar. It is nulled in
     * onDestroyView, which is why invalidateToolbarMenu and setupTitle check it first.
     */
    private Toolbar mToolbar;
    private TextView mCenterTitle;

    private long mThreadId;
    private DataSourceInfo mDataSourceInfo;

    private String mTitle;
    private MessagePreviewAdapter mAdapter;

    /**
     * Latest thread preview from the loader. It is null until the first result and again after
     * onLoaderReset, and it feeds prepareMenu, chooseLabel and getThreadList.
     */
    private MessageThreadPreview mMessageThreadPreview;

    /**
     * Holds the views bound per view creation. The instance is kept, but ButterKnife.bind in
     * onViewCreated points its fields at the new view each time.
     */
    ViewBinding mViewBinding = new ViewBinding();

    /**
     * Loader callbacks for id 3001. They run through the activity's LoaderManager, so they reach
     * this fragment's fields directly.
     */
    private LoaderManager.LoaderCallbacks<MessageListLoader.Result> callbacks =
            new LoaderManager.LoaderCallbacks<MessageListLoader.Result>() {
        @Override
        public Loader<MessageListLoader.Result> onCreateLoader(int id, Bundle args) {
            Context context = getActivity();
            Loader<MessageListLoader.Result> loader = null;
            // Marks the data as not loaded while a new load is pending, so a view created in
            // between keeps the progress state.
            mIsLoaded = false;
            // Only id 3001 is known; any other id returns a null loader.
            switch (id) {
                case 3001:
                    loader = new MessageListLoader(context, mDataSetManager, mDataSourceInfo, mThreadId);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<MessageListLoader.Result> loader, MessageListLoader.Result result) {
            /* Load Preview */
            MessageThreadPreview messageThreadPreview = result.getMessageThreadPreview();
            // A null preview with isQueryNew false means the thread no longer yields data, so the
            // host is told it is empty. With isQueryNew true nothing is changed, and the current
            // content stays until a later result arrives.
            if (messageThreadPreview == null) {
                if (!result.isQueryNew()) {
                    triggerToNotifyEmptyThread();
                }
            } else {
                List<? extends MessageBase> messagePreviewList = messageThreadPreview.getMessageList();
                // A null or zero-size message list switches the base class to its empty view;
                // otherwise the list content is shown.
                setContentEmpty((messagePreviewList == null || messagePreviewList.size() == 0));
                setContentShown(true);
                mIsLoaded = true;
                mMessageThreadPreview = messageThreadPreview;
                // Re-applies toolbar visibility, for example read vs unread, from the new preview.
                invalidateToolbarMenu();

                boolean isThreadEmpty = messagePreviewList == null || messagePreviewList.size() == 0 ? true : false;
                // A thread opened from the Drafts mailbox whose preview reports no draft counts as
                // empty too. For example, once its only draft is sent, the page asks the host to
                // close it even though messages remain.
                boolean isDraftsWithoutDraft = mDataSourceInfo.isForMailbox()
                        && mDataSourceInfo.getMailboxId() == MailboxInfo.DRAFTS.getId()
                        && !messageThreadPreview.isWithDraft() ? true : false;
                // The notification is posted rather than made here, so the host's onEmptyThread
                // runs after onLoadFinished returns.
                if (isThreadEmpty || isDraftsWithoutDraft) {
                    triggerToNotifyEmptyThread();
                }

                switch (loader.getId()) {
                    case 3001:
                        mAdapter.swapContent(messageThreadPreview.getLabelList(), messagePreviewList);
                        // The title carries the message count, for example 3 messages give
                        // mail_count_in_thread formatted with 3. A null list is counted as 0.
                        mTitle = getString(R.string.mail_count_in_thread, isThreadEmpty ? 0 : messagePreviewList.size());
                        setupTitle();
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<MessageListLoader.Result> loader) {
            // Drops the preview and empties the adapter so no rows keep references to data from
            // the reset loader.
            mMessageThreadPreview = null;
            mAdapter.swapContent(null, null);
        }
    };

    // reuse
    private SelectionActionMode mMyActionModeCallbacks = new SelectionActionMode();

    /**
     * The data source is stored as a nested Bundle through toBundle and rebuilt with
     * DataSourceInfo.fromBundle in onCreate.
     */
    public static MessageListPageFragment newInstance(long threadId, DataSourceInfo dataSourceInfo) {
        MessageListPageFragment fragment = new MessageListPageFragment();
        Bundle args = new Bundle();
        args.putLong(FRAGMENT_ARGUMENT_KEY__THREAD_ID, threadId);
        args.putBundle(FRAGMENT_ARGUMENT_KEY__DATA_SOURCE, dataSourceInfo.toBundle());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callbacks)) {
            throw new ClassCastException(activity.toString() + " must implement " + Callbacks.class.toString());
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the instance across configuration changes, so onCreate and its initLoader call are
        // not repeated on rotation; only the view callbacks run again.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are expected from newInstance; a fragment created another way has none.
        Bundle arguments = getArguments();
        mThreadId = arguments.getLong(FRAGMENT_ARGUMENT_KEY__THREAD_ID);
        Bundle bundle = arguments.getBundle(FRAGMENT_ARGUMENT_KEY__DATA_SOURCE);
        mDataSourceInfo = DataSourceInfo.fromBundle(bundle);

        // Registers this data source for the UI cache only when no cached data set exists for it
        // yet, leaving an existing one untouched.
        if (mDataSetManager.getUiCacheDataSet(mDataSourceInfo) == null) {
            mDataSetManager.setUiCacheDataSourceInfo(mDataSourceInfo);
        }
        // Binds ActionHelper to this data source and the child fragment manager before any toolbar
        // item can reach applyMenuAction.
        mActionHelper.bind(
                mDataSourceInfo,
                getChildFragmentManager());

        MessagePreviewAdapter.EventListener adapterListener = new MessagePreviewAdapter.EventListener() {
            @Override
            public void onItemClick(int position, MessageBase message) {
                onClickItem(position);
            }

            private void onClickItem(int position) {
                // Drafts go to the host's draft callback and other messages to the message
                // callback; both pass the message id together with this page's thread id.
                MessageBase message = getAdapter().getItem(position);
                if (message.isDraft()) {
                    notifyOnOpenDraft(message.getId());
                } else {
                    notifyOnOpenMessage(message.getId());
                }
            }

            @Override
            public void onEnterSelectionMode() {
                MessageListPageFragment.this.enterSelectionMode();
            }

            @Override
            public void onLeaveSelectionMode() {
                MessageListPageFragment.this.leaveSelectionMode();
            }

            @Override
            public void onSelectionChanged() {
                mMyActionModeCallbacks.onChoiceChanged();
            }

            @Override
            public void onChooseLabel() {
                chooseLabel();
            }
        };
        Context context = getActivity();
        mAdapter = new MessagePreviewAdapter(context, adapterListener, mDataSourceInfo);

        // Uses the activity's LoaderManager, so the loader is tied to the activity rather than
        // this fragment; onDestroy removes it explicitly.
        LoaderManager lm = getSupportLoaderManager();
        lm.initLoader(3001, null, callbacks);
    }

    @Override
    protected void setupFragmentComponent() {
        getUserFragmentComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the outer layout is inflated here; the list content layout is installed in
        // onViewCreated through the base class's setContentView.
        View rootView = inflater.inflate(R.layout.fragment_thread_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content layout must be installed before ButterKnife.bind, since the bound views such
        // as the RecyclerView live in it.
        setContentView(R.layout.fragment_thread_page_content);
        if (mIsLoaded) {
            setContentShown(true);
        }
        ButterKnife.bind(mViewBinding, view);
        // Toolbar setup comes after binding and uses the host's toolbar, which is not part of this
        // view.
        setupToolbar();

        Context context = getActivity();
        // The refresh listener asks CacheManager to refresh this thread. Both refresh spinners are
        // stopped in onPostFinally, which the request handler runs when the request ends.
        mViewBinding.init(
                context,
                mAdapter,
                () -> {
                    mCacheManager.requestToRefreshThread(mThreadId, new CacheManager.RequestStatusHandler() {
                        @Override
                        public void onPostFinally() {
                            super.onPostFinally();
                            mViewBinding.stopRefreshing();
                        }
                    });
                }
        );

        // Restoration runs last because enterSelectionMode touches the bound views and the swipe
        // manager created by init.
        restoreSavedInstanceState(savedInstanceState);
    }

    /**
     * Selection is restored only when the saved flag is present and true.
     */
    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENT_STATE_KEY__IS_SELECTION_MODE)) {
            boolean isInSelectionMode = savedInstanceState.getBoolean(FRAGMENT_STATE_KEY__IS_SELECTION_MODE, false);
            if (isInSelectionMode) {
                enterSelectionMode();
                // Positions are applied after enterSelectionMode, because entering selection mode
                // clears the adapter's selection.
                ArrayList<Integer> selectionPositionList = savedInstanceState.getIntegerArrayList(FRAGMENT_STATE_KEY__SELECTION_POSITION);
                getAdapter().setSelection(selectionPositionList);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The toolbar belongs to the host and outlives this view, so its menu is cleared here and the
     * references are dropped before the view goes away.
     */
    @Override
    public void onDestroyView() {
        mToolbar.getMenu().clear();
        mToolbar = null;
        mCenterTitle = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // initLoader on the activity's LoaderManager reuses an existing loader with the same id.
        // Removing 3001 here lets a later page for another thread start its own loader instead of
        // picking up this one.
        getSupportLoaderManager().destroyLoader(3001);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mCallbacks = null;
        super.onDetach();
    }

    /**
     * Saves whether selection mode is on and which adapter positions are selected. The list is
     * copied because putIntegerArrayList takes an ArrayList.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        List<Integer> selectionPositionList = getAdapter().getSelectedPosition();
        ArrayList<Integer> selectionPositionArrayList = new ArrayList<>(selectionPositionList);
        outState.putBoolean(FRAGMENT_STATE_KEY__IS_SELECTION_MODE, isInSelectionMode());
        outState.putIntegerArrayList(FRAGMENT_STATE_KEY__SELECTION_POSITION, selectionPositionArrayList);
    }

    /**
     * Inflated into the host toolbar, whose menu setupToolbar clears first so items are not added
     * twice.
     */
    private void onCreateToolbarMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.message_list);
    }

    private void onPrepareToolbarMenu(Menu menu) {
        prepareMenu(menu);
    }

    /**
     * Toolbar actions apply to a one-element list holding this page's thread preview.
     */
    private boolean onToolbarItemSelected(MenuItem item) {
        return mActionHelper.applyMenuAction(getThreadList(), item.getItemId());
    }

    /**
     * Skipped when no toolbar is attached, for example between onDestroyView and the next
     * setupToolbar.
     */
    private void invalidateToolbarMenu() {
        if (mToolbar != null) {
            onPrepareToolbarMenu(mToolbar.getMenu());
        }
    }

    /**
     * Sets toolbar item visibility from the data source and the loaded preview.
     */
    private void prepareMenu(Menu menu) {
        DataSourceInfo dataSourceInfo = mDataSourceInfo;

        MenuItem menuItemSetRead = menu.findItem(R.id.menu_item_read);
        MenuItem menuItemSetUnRead = menu.findItem(R.id.menu_item_unread);

        MenuItem menuItemRemoveCurrentLabel = menu.findItem(R.id.menu_item_remove_current_label);
        MenuItem menuItemSpam = menu.findItem(R.id.menu_item_spam);
        MenuItem menuItemArchive = menu.findItem(R.id.menu_item_archive);
        MenuItem menuItemMoveToMailbox = menu.findItem(R.id.menu_item_move_to_mailbox);

        MenuItem menuItemDelete = menu.findItem(R.id.menu_item_delete);
        MenuItem menuItemDeleteForever = menu.findItem(R.id.menu_item_delete_forever);
        MenuItem menuItemDeleteDiscardDraft = menu.findItem(R.id.menu_item_discard_draft);


        /* unread */
        boolean isWithUnread = false;
        // Without a loaded preview, isWithUnread stays false, so unread is offered and read is
        // hidden.
        if (mMessageThreadPreview != null) {
            isWithUnread = mMessageThreadPreview.isWithUnread();
        }
        menuItemSetRead.setVisible(isWithUnread);
        menuItemSetUnRead.setVisible(!isWithUnread);

        /* remove current label */
        menuItemRemoveCurrentLabel.setVisible(dataSourceInfo.isForLabel());

        /* archive */
        menuItemArchive.setShowAsAction(dataSourceInfo.isForLabel()
                ? MenuItem.SHOW_AS_ACTION_NEVER
                : MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Archive is shown only when the data source allows it and MailboxManager does not map
        // this source to archive.
        boolean isMapToArchive = mMailboxManager.isMapToArchive(dataSourceInfo);
        menuItemArchive.setVisible(dataSourceInfo.isWithActionArchive() && !isMapToArchive);

        /* spam, move to mailbox */
        menuItemSpam.setVisible(dataSourceInfo.isWithActionSpam());
        menuItemMoveToMailbox.setVisible(dataSourceInfo.isWithActionMoveToMailbox());

        /* delete */
        if (dataSourceInfo.isForDraft()) {
            // Exactly one delete variant is shown: discard for drafts, delete forever for trash or
            // junk, and plain delete otherwise.
            menuItemDelete.setVisible(false);
            menuItemDeleteForever.setVisible(false);
            menuItemDeleteDiscardDraft.setVisible(true);
        } else if (dataSourceInfo.isForTrashOrJunk()) {
            menuItemDelete.setVisible(false);
            menuItemDeleteForever.setVisible(true);
            menuItemDeleteDiscardDraft.setVisible(false);
        } else {
            menuItemDelete.setVisible(true);
            menuItemDeleteForever.setVisible(false);
            menuItemDeleteDiscardDraft.setVisible(false);
        }
    }

    /**
     * Does nothing when the fragment is not added or has no toolbar; invalidateTitle and the
     * loader call it, so it may run before the toolbar exists.
     */
    private void setupTitle() {
        if (!isAdded() || mToolbar == null) {
            return;
        }
        mToolbar.setTitle(mTitle);
        if (mCenterTitle != null) {
            // The centered title is blanked so only the toolbar title shows the message count.
            mCenterTitle.setText("");
        }
    }

    /**
     * Opens the label picker with the thread's current label ids as a single inner list, one per
     * thread. The thread id and current labels are captured in finals, so the resulting
     * ThreadChangeLabelAction uses the values from when the picker opened.
     */
    private void chooseLabel() {
        List<List<Integer>> labelIdListList = new ArrayList<>();
        final long threadId = mThreadId;
        final List<Label> labelList = mMessageThreadPreview.getLabelList();
        List<Integer> labelIdList = new ArrayList<>(Collections2.transform(labelList, label -> label.getId()));
        labelIdListList.add(labelIdList);
        ChooseLabelFragment chooseLabelFragment = ChooseLabelFragment.newInstanceByLabelIdListList(
                labelIdListList,
                (toBeAddedList, toBeRemovedList) -> {
                    ThreadChangeLabelAction action = ThreadChangeLabelAction.generateInstance_ByThreadId(
                            threadId,
                            labelList,
                            toBeAddedList,
                            toBeRemovedList
                    );
                    mCacheManager.applySyncAction(action);
                }
        );
        chooseLabelFragment.show(getChildFragmentManager(), "");
    }

    /**
     * Wraps the current preview in a new list for ActionHelper.
     */
    private List<MessageThreadPreview> getThreadList() {
        List<MessageThreadPreview> threadList = new ArrayList<>();
        threadList.add(mMessageThreadPreview);
        return threadList;
    }

    @Override
    public void invalidateTitle() {
        setupTitle();
    }

    /**
     * Back presses are never consumed here, so they fall through to the host.
     */
    @Override
    public boolean handleBack() {
        return false;
    }

    /**
     * Takes the toolbar for this fragment's tag from the host. Its menu is then cleared,
     * re-inflated and prepared, and the click listener is replaced, so each view creation leaves
     * one set of items.
     */
    private void setupToolbar() {
        if (mCallbacks != null) {
            mToolbar = mCallbacks.getRelatedToolbar(getTag());
            mCenterTitle = ButterKnife.findById(mToolbar, R.id.center_title);
        }

        Toolbar toolbar = mToolbar;
        toolbar.getMenu().clear();
        onCreateToolbarMenu(toolbar);
        onPrepareToolbarMenu(toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(
                (item) -> onToolbarItemSelected(item)
        );
    }

    /**
     * Passes the id to the adapter to mark the message as activated.
     */
    public void setActivatedMessage(long messageId) {
        mAdapter.setActivatedMessageId(messageId);
    }

    /**
     * The Handler is created on the calling thread's looper, so notifyEmptyThread runs on that
     * thread after the current callback has returned.
     */
    private void triggerToNotifyEmptyThread() {
        Handler mHandler = new Handler();
        mHandler.post(() -> notifyEmptyThread());
    }












    /*****************************************************************************
     ///////////////// Loader
     ******************************************************************************/

    private LoaderManager getSupportLoaderManager() {
        // Requires the fragment to be attached, since getActivity supplies the LoaderManager.
        FragmentActivity activity = getActivity();
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        return loaderManager;
    }












    /*****************************************************************************
     ///////////////// Callback Delegate
     ******************************************************************************/

    private void notifyEnterSelectionMode() {
        // Each notify method logs, then calls the host only while mCallbacks is set, so calls
        // after onDetach are dropped.
        SynoLog.i(LOG_TAG, "notifyEnterSelectionMode");
        if (mCallbacks != null) {
            // Passes the reused SelectionActionMode as the ActionMode callback for the host.
            mCallbacks.onEnterSelectionMode(mMyActionModeCallbacks);
        }
    }

    private void notifyLeaveSelectionMode() {
        SynoLog.i(LOG_TAG, "notifyLeaveSelectionMode");
        if (mCallbacks != null) {
            mCallbacks.onLeaveSelectionMode();
        }
    }

    private void notifyOnOpenMessage(long messageId) {
        SynoLog.i(LOG_TAG, "notifyOnOpenMessage messageId: " + messageId);
        if (mCallbacks != null) {
            // Opening a message passes the data source as well; opening a draft passes only the
            // ids.
            mCallbacks.onOpenMessage(messageId, mThreadId, mDataSourceInfo);
        }
    }

    private void notifyOnOpenDraft(long messageId) {
        SynoLog.i(LOG_TAG, "notifyOnOpenDraft messageId: " + messageId);
        if (mCallbacks != null) {
            mCallbacks.onOpenDraft(messageId, mThreadId);
        }
    }

    private void notifyEmptyThread() {
        SynoLog.i(LOG_TAG, "notifyEmptyThread");
        if (mCallbacks != null) {
            mCallbacks.onEmptyThread();
        }
    }









    private MessagePreviewAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Closes open swipes and disables pull-to-refresh before showing the bottom menu. The host is
     * notified before the adapter switches to selection view, and the selection is then cleared,
     * so a new mode starts with nothing chosen.
     */
    private void enterSelectionMode() {
        mViewBinding.closeAllSwipe();
        mViewBinding.disableRefreshing();
        mViewBinding.showActionMenu();
        MessagePreviewAdapter adapter = getAdapter();
        notifyEnterSelectionMode();
        adapter.setIsViewForSelectionMode(true);
        adapter.clearSelection();
    }

    /**
     * Mirrors enterSelectionMode in reverse. The full notifyDataSetChanged redraws every row out
     * of selection view before refresh is enabled again.
     */
    private void leaveSelectionMode() {
        MessagePreviewAdapter adapter = getAdapter();
        notifyLeaveSelectionMode();
        adapter.setIsViewForSelectionMode(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        mViewBinding.hideActionMenu();
        mViewBinding.enableRefreshing();
    }

    /**
     * The adapter's flag is the one source for selection state, and onSaveInstanceState reads it.
     */
    private boolean isInSelectionMode() {
        return getAdapter().isInSelectionMode();
    }

    /**
     * ActionMode callback that puts a select-all / deselect-all spinner in the mode's custom view.
     * Actual actions on the selection go through the bottom menu in ViewBinding.
     */
    class SelectionActionMode implements android.view.ActionMode.Callback {

        /**
         * Spinner positions; they match the order of the strings passed to SpinnerSelectAdapter in
         * onCreateActionMode.
         */
        private static final int SELECT_ALL = 0;
        private static final int DESELECT_ALL = 1;

        /**
         * Bound to the custom view each time an action mode is created.
         */
        @BindView(R.id.spinner) ReSelectableSpinner spinner;

        /**
         * Created in onCreateActionMode, so onChoiceChanged relies on an action mode having been
         * created first.
         */
        private SpinnerSelectAdapter mSelectAdapter;

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            Context context = MessageListPageFragment.this.getActivity();
            View customView = View.inflate(context, R.layout.toolbar_spinner, null);
            ButterKnife.bind(this, customView);
            mSelectAdapter = new SpinnerSelectAdapter(context, R.layout.toolbar_spinner_item, new String[]{
                    getString(R.string.select_all),
                    getString(R.string.deselect_all),
            });
            mSelectAdapter.setDropDownViewResource(R.layout.toolbar_spinner_dropdown_item);
            // The spinner adapter receives the item count as it stands when the mode starts.
            mSelectAdapter.setMaxCount(getAdapter().getItemCount());
            spinner.setAdapter(mSelectAdapter);
            mode.setCustomView(customView);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case SELECT_ALL:
                            selectAll();
                            break;
                        case DESELECT_ALL:
                            deselectAll();
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            // Returns false to report that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            // No action mode menu items are handled here, so every click reports not handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            // Closing the mode from the host side also resets the adapter and the bottom menu.
            leaveSelectionMode();
        }

        private void selectAll() {
            getAdapter().setAllSelectionAs(true);
        }

        private void deselectAll() {
            getAdapter().setAllSelectionAs(false);
        }

        /**
         * On each selection change, re-applies the bottom menu visibility and shows the new
         * selected count in the spinner.
         */
        private void onChoiceChanged() {
            mViewBinding.invalidateBottomMenuMenu();
            mSelectAdapter.setSelectCount(getAdapter().getSelectedCount());
            mSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Owns the views bound from the content layout: the list with its swipe support, the two
     * pull-to-refresh layouts and the bottom action menu.
     */
    class ViewBinding {

        @BindView(R.id.rv_message_list) RecyclerView mRecyclerView;
        @BindView(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;
        /**
         * A second refresh layout that gets the same listener and the same enabled and refreshing
         * state as the first.
         */
        @BindView(R.id.swipe_container_empty) SwipeRefreshLayout mSwipeRefreshLayoutEmpty;
        @BindView(R.id.action_layout) ActionMenuView mActionMenuView;

        private LinearLayoutManager mLayoutManager;

        private RecyclerViewSwipeManager mRecyclerViewSwipeManager;
        private RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager;

        /**
         * The swipe manager's wrapper around the message adapter; the RecyclerView holds this
         * wrapper, not the raw adapter.
         */
        private RecyclerView.Adapter mWrappedAdapter;

        /**
         * Sets up the list first, then refresh, then the bottom menu; initActionMenu ends by
         * reading the selection from the adapter.
         */
        private void init(Context context,
                          RecyclerView.Adapter adapter,
                          SwipeRefreshLayout.OnRefreshListener refreshCallback) {

            initRecyclerView(context, adapter);
            initRefresh(refreshCallback);
            initActionMenu();
        }

        private void initRecyclerView(Context context, RecyclerView.Adapter adapter) {
            // LinearLayoutManager
            mLayoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(mLayoutManager);

            // ItemAnimator
            mRecyclerView.setItemAnimator(new SwipeDismissItemAnimator());

            // item decorator
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            // Tells the RecyclerView that adapter changes do not change its own size.
            mRecyclerView.setHasFixedSize(true);

            // touch guard manager  (this class is required to suppress scrolling while swipe-dismiss animation is running)
            mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
            // Blocks vertical scrolling while a swipe animation runs and attaches the guard to the
            // list before the swipe manager.
            mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
            mRecyclerViewTouchActionGuardManager.setEnabled(true);
            mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);

            // swipe manager
            mRecyclerViewSwipeManager = new SynoRecyclerViewSwipeManager();

            // Adapter
            mWrappedAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(adapter);
            // The RecyclerView gets the wrapped adapter, which the swipe manager is then attached
            // to.
            mRecyclerView.setAdapter(mWrappedAdapter);

            mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);
        }

        private void initRefresh(SwipeRefreshLayout.OnRefreshListener refreshCallback) {
            mSwipeRefreshLayout.setOnRefreshListener(refreshCallback);
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            mSwipeRefreshLayoutEmpty.setOnRefreshListener(refreshCallback);
            mSwipeRefreshLayoutEmpty.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        /**
         * Both layouts are stopped, because the refresh may have started from either one.
         */
        private void stopRefreshing() {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayoutEmpty.setRefreshing(false);
        }

        private void enableRefreshing() {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayoutEmpty.setEnabled(true);
        }

        private void disableRefreshing() {
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayoutEmpty.setEnabled(false);
        }

        /**
         * closeAllSwipe exists only on SynoRecyclerViewSwipeManager, so the cast is guarded by its
         * type.
         */
        private void closeAllSwipe() {
            if (mRecyclerViewSwipeManager instanceof SynoRecyclerViewSwipeManager) {
                ((SynoRecyclerViewSwipeManager) mRecyclerViewSwipeManager).closeAllSwipe();
            }
        }

        private void showActionMenu() {
            mActionMenuView.setVisibility(View.VISIBLE);
        }

        private void hideActionMenu() {
            mActionMenuView.setVisibility(View.GONE);
        }

        /**
         * Hooks each menu item view as it is added so a long click shows a toast, sets the menu
         * callback, inflates the selection menu and applies visibility. With no selection yet,
         * every item starts hidden.
         */
        private void initActionMenu() {
            Context context = getActivity();
            mActionMenuView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (parent == mActionMenuView && child instanceof ActionMenuItemView) {
                        ViewUtilities.customizeActionViewOnLongClickToast(context, (ActionMenuItemView) child);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });

            // The ActionMenuView's menu is cast to MenuBuilder so a callback for item clicks can
            // be set on it.
            MenuBuilder menuBuilder = (MenuBuilder) mActionMenuView.getMenu();
            menuBuilder.setCallback(new MenuBuilder.Callback() {

                @Override
                public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                    boolean isHandled = false;
                    boolean shouldLeaveAfterAction = false;

                    // Delete ends selection mode; read, unread, star and unstar keep it and
                    // refresh the menu. Unknown ids return false but still refresh the menu.
                    switch (menuItem.getItemId()) {
                        case R.id.menu_item_delete:
                            deleteSelected();
                            isHandled = true;
                            shouldLeaveAfterAction = true;
                            break;
                        case R.id.menu_item_read:
                            setSelectedAsRead();
                            isHandled = true;
                            shouldLeaveAfterAction = false;
                            break;
                        case R.id.menu_item_unread:
                            setSelectedAsUnread();
                            isHandled = true;
                            shouldLeaveAfterAction = false;
                            break;
                        case R.id.menu_item_star:
                            setSelectedAsStar();
                            isHandled = true;
                            shouldLeaveAfterAction = false;
                            break;
                        case R.id.menu_item_unstar:
                            setSelectedAsUnstar();
                            isHandled = true;
                            shouldLeaveAfterAction = false;
                            break;
                    }

                    if (shouldLeaveAfterAction) {
                        MessageListPageFragment.this.leaveSelectionMode();
                    } else {
                        invalidateBottomMenuMenu(menuBuilder);
                    }
                    return isHandled;
                }

                @Override
                public void onMenuModeChange(MenuBuilder menuBuilder) {
                    // Re-applies visibility when the menu changes mode, so hidden items stay
                    // hidden.
                    invalidateBottomMenuMenu(menuBuilder);
                }

                private void setSelectedAsRead() {
                    // Each read and star action is built from the currently selected messages and
                    // applied through CacheManager, which changes the messages locally and syncs
                    // them.
                    MessageSetReadAction action = MessageSetReadAction.generateInstance_ByMessageList(
                            getSelectedMessageList(),
                            true);
                    mCacheManager.applySyncAction(action);
                }

                private void setSelectedAsUnread() {
                    MessageSetReadAction action = MessageSetReadAction.generateInstance_ByMessageList(
                            getSelectedMessageList(),
                            false);
                    mCacheManager.applySyncAction(action);
                }

                private void setSelectedAsStar() {
                    MessageSetStarAction action = MessageSetStarAction.generateInstance_ByMessageList(
                            getSelectedMessageList(),
                            true);
                    mCacheManager.applySyncAction(action);
                }

                private void setSelectedAsUnstar() {
                    MessageSetStarAction action = MessageSetStarAction.generateInstance_ByMessageList(
                            getSelectedMessageList(),
                            false);
                    mCacheManager.applySyncAction(action);
                }

                private void deleteSelected() {
                    List<MessageBase> messageList = getSelectedMessageList();
                    MessageDeleteAction action = MessageDeleteAction.generateInstance_ByMessageList(messageList);
                    // Delete is the one action that allows undo, labelled with the action_delete
                    // string.
                    action.enableUndo(R.string.action_delete);
                    mCacheManager.applySyncAction(action);
                }
            });
            getActivity().getMenuInflater().
                    inflate(R.menu.message_list_selection, mActionMenuView.getMenu());
            invalidateBottomMenuMenu();
        }

        /**
         * In trash or junk the plain delete item is hidden.
         */
        private void prepareBottomMenu(Menu menu) {
            DataSourceInfo dataSourceInfo = mDataSourceInfo;

            boolean isDeleteVisible = dataSourceInfo.isForTrashOrJunk() ? false : true;
            MenuItem menuItemDelete = menu.findItem(R.id.menu_item_delete);
            menuItemDelete.setVisible(isDeleteVisible);
        }

        private void invalidateBottomMenuMenu() {
            invalidateBottomMenuMenu(mActionMenuView.getMenu());
        }

        private void invalidateBottomMenuMenu(Menu menu) {
            prepareBottomMenu(menu);
            updateBottemMenu(menu);
        }

        /**
         * With a selection, toggles show only the useful choice. For example, with two read
         * messages where only one is starred, isAllStar is false and isAllRead true, so star and
         * unread show while unstar and read hide. An empty selection hides all five items.
         */
        private void updateBottemMenu(Menu menu) {
            MenuItem menuItemDelete = menu.findItem(R.id.menu_item_delete);
            MenuItem menuItemSetStar = menu.findItem(R.id.menu_item_star);
            MenuItem menuItemSetUnstar = menu.findItem(R.id.menu_item_unstar);
            MenuItem menuItemSetRead = menu.findItem(R.id.menu_item_read);
            MenuItem menuItemSetUnread = menu.findItem(R.id.menu_item_unread);

            List<MessageBase> previewList = getSelectedMessageList();
            // The selection is rebuilt from adapter positions on each call, so the visibility
            // follows the current selection.
            boolean isWithAnyItem = (previewList.size() > 0) ? true : false;

            if (isWithAnyItem) {
                DataSourceInfo dataSourceInfo = mDataSourceInfo;
                if (dataSourceInfo.isForTrashOrJunk()) {
                    menuItemDelete.setVisible(false);
                } else {
                    menuItemDelete.setVisible(true);
                }

                boolean isAllRead = true;
                boolean isAllStar = true;
                for (MessageBase preview : previewList) {
                    if (!preview.isStarred()) {
                        isAllStar = false;
                    }
                    if (!preview.isRead()) {
                        isAllRead = false;
                    }
                }
                menuItemSetStar.setVisible(!isAllStar);
                menuItemSetUnstar.setVisible(isAllStar);
                menuItemSetRead.setVisible(!isAllRead);
                menuItemSetUnread.setVisible(isAllRead);
            } else {
                menuItemDelete.setVisible(false);
                menuItemSetStar.setVisible(false);
                menuItemSetUnstar.setVisible(false);
                menuItemSetRead.setVisible(false);
                menuItemSetUnread.setVisible(false);
            }
        }

        /**
         * Maps each selected position to its adapter item, in the order the adapter returns the
         * positions.
         */
        private List<MessageBase> getSelectedMessageList() {
            List<MessageBase> messageList = new ArrayList<>();

            List<Integer> selectedPosition = getAdapter().getSelectedPosition();
            MessagePreviewAdapter adapter = getAdapter();
            for (int position : selectedPosition) {
                MessageBase message = adapter.getItem(position);
                messageList.add(message);
            }

            return messageList;
        }
    }
}

/*
 * Hosts the mail tab and routes its navigation. The thread list and search call back through
 * ThreadListPageFragment.Callbacks, and showing a data source or a thread is handed to a
 * MailFragmentController. Search goes on the child back stack, so handleBack first leaves an open
 * thread, then pops the search, and only then lets the host act. While started, it listens on the
 * EventBus for SyncActionEvent and remembers the last Snackbar it showed, so that a later action
 * can dismiss it.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.google.android.material.snackbar.Snackbar;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.activities.controller.MailFragmentController;
import com.zalvono.dsmail.databinding.ActivityMainContentBinding;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.dsmail.model.sync.SyncActionEvent;
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The mail tab: the thread list of the data source chosen in the drawer, the search, and the
 * thread opened from them, placed by the phone or tablet controller. The bar at its foot offers to
 * undo the last action on mail, or tells that the server refused one.
 */
public class MailFragment extends BaseFragment implements ThreadListPageFragment.Callbacks {
    private static final String TAG_THREAD_PAGER = "message_list";
    private static final String TAG_SEARCH = "search";

    /**
     * Built anew in each onViewCreated over the child fragment manager, so the navigation methods
     * need the view to have been created.
     */
    private MailFragmentController mController;
    /**
     * The last bar shown, kept so that a later action that does not keep the undo can dismiss it.
     */
    Snackbar mSnackbar;

    public static MailFragment newInstance() {
        return new MailFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ActivityMainContentBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mController = MailFragmentController.create(getChildFragmentManager(), MainActivity.isTwoColumns);
        // On a restore the child fragment manager brings its own fragments back, so the inbox is
        // opened only on first creation.
        if (savedInstanceState == null) {
            openDataSource(DataSourceInfo.Companion.generateInbox(), getString(R.string.mailbox_inbox));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop, so an action applied while the tab is
        // stopped shows no bar.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * An action that can be undone gets the undo bar; another one takes the bar away, as the
     * lists no longer keep what the earlier action took from them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncActionEvent(SyncActionEvent event) {
        // Example: a delete with undo shows the undo bar; the mark-as-read sent when a thread is
        // then shown keeps the previous undo, so that bar stays up.
        final SyncAction action = event.getAction();
        if (event.isFailed()) {
            // A failed action that has undo text is named in the failure message; one without gets
            // the general refusal text.
            String text = action.isUndoEnabled()
                    ? getString(R.string.action_failed, getString(action.getUndoStringRes())) : getString(R.string.action_refused);
            showSnackbar(Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG));
        } else if (action.isUndoEnabled()) {
            String text = getString(R.string.undo_done, getString(action.getUndoStringRes()));
            // Undo hands the same action object back to the cache manager.
            showSnackbar(Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_undo, v -> StatusManager.getCacheManagerInstance().undoSyncAction(action)));
        } else if (!action.isToKeepPreviousUndo() && mSnackbar != null) {
            // The reference is cleared so that the next such action finds no bar to dismiss.
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    private void showSnackbar(Snackbar snackbar) {
        mSnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Shows the threads of the data source, leaving any thread or search open.
     */
    public void openDataSource(DataSourceInfo dataSourceInfo, CharSequence title) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, search included, and the
        // immediate pop lets the controller work on the base state right after.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        mController.showDataSource(dataSourceInfo);
        // The title goes on the activity's toolbar, as getRelatedToolbar returns that toolbar for
        // any tag.
        getRelatedToolbar(null).setTitle(title);
    }

    @Override
    public Toolbar getRelatedToolbar(String tag) {
        return requireActivity().findViewById(R.id.toolbar);
    }

    @Override
    public LiveData<ScrollInfo> onOpenThread(MultipleMessagePagerFragment multipleMessagePagerFragment) {
        return mController.showThread(multipleMessagePagerFragment);
    }

    @Override
    public void onOpenSearch() {
        // Search replaces the primary pane and is put on the back stack, so the pop in handleBack
        // returns to the list.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_primary, SearchFragment.newInstance(), TAG_SEARCH)
                .addToBackStack("open_search")
                .commit();
    }

    /**
     * Back leaves the open thread, then the search.
     */
    public boolean handleBack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The pager is found by its tag; isAdded excludes a fragment that is found but no longer
        // added.
        MultipleMessagePagerFragment pager = (MultipleMessagePagerFragment) fragmentManager.findFragmentByTag(TAG_THREAD_PAGER);
        if (pager != null && pager.isAdded()) {
            // The pager gets the back first; if it does not use it, the controller leaves the
            // thread, and back is consumed either way.
            if (!pager.handleBack(false)) {
                mController.onLeaveThread();
            }
            return true;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        // Nothing is open here, so the host handles back.
        return false;
    }
}

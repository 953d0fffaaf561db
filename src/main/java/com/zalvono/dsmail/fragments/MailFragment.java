package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.activities.controller.MailFragmentController;
import com.zalvono.dsmail.databinding.ActivityMainContentBinding;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo;

/**
 * The mail tab: the thread list of the data source chosen in the drawer, the search, and the
 * thread opened from them, placed by the phone or tablet controller.
 */
public class MailFragment extends BaseFragment implements ThreadListPageFragment.Callbacks {
    private static final String TAG_THREAD_PAGER = "message_list";
    private static final String TAG_SEARCH = "search";

    private MailFragmentController mController;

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
        if (savedInstanceState == null) {
            openDataSource(DataSourceInfo.Companion.generateInbox(), getString(R.string.mailbox_inbox));
        }
    }

    /**
     * Shows the threads of the data source, leaving any thread or search open.
     */
    public void openDataSource(DataSourceInfo dataSourceInfo, CharSequence title) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        mController.showDataSource(dataSourceInfo);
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
        MultipleMessagePagerFragment pager = (MultipleMessagePagerFragment) fragmentManager.findFragmentByTag(TAG_THREAD_PAGER);
        if (pager != null && pager.isAdded()) {
            if (!pager.handleBack(false)) {
                mController.onLeaveThread();
            }
            return true;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}

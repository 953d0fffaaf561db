/*
 * Chooses a phone or tablet placement once, from isTwoColumns, and exposes the two things the mail
 * tab does with it: show a data source's thread list and show a thread pager. Subclasses decide
 * where each fragment goes, using the shared fragment manager. The public methods only forward to
 * them.
 */
package com.zalvono.dsmail.activities.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.zalvono.dsmail.fragments.MultipleMessagePagerFragment;
import com.zalvono.dsmail.fragments.ThreadListPageFragment;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo;

/**
 * Places the mail tab's fragments: the thread list of a data source and the thread pager, in one
 * pane (phone) or two (tablet).
 */
public abstract class MailFragmentController {
    protected final FragmentManager mFragmentManager;

    protected MailFragmentController(@NonNull FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public static MailFragmentController create(@NonNull FragmentManager fragmentManager, boolean isTwoColumns) {
        return isTwoColumns ? new MailTabletFragmentController(fragmentManager) : new MailPhoneFragmentController(fragmentManager);
    }

    /**
     * showDataSource always passes null for searchKeyword and 0 for dbaccountId.
     */
    protected abstract ThreadListPageFragment openDataSource(DataSourceInfo dataSourceInfo, String searchKeyword, long dbaccountId);

    /**
     * Nullable, so callers of showThread must handle a placement that returns no ScrollInfo
     * stream.
     */
    @Nullable
    protected abstract LiveData<ScrollInfo> openThreadFragment(@NonNull MultipleMessagePagerFragment multipleMessagePagerFragment);

    public abstract void onLeaveThread();

    public ThreadListPageFragment showDataSource(DataSourceInfo dataSourceInfo) {
        return openDataSource(dataSourceInfo, null, 0);
    }

    @Nullable
    public LiveData<ScrollInfo> showThread(@NonNull MultipleMessagePagerFragment multipleMessagePagerFragment) {
        return openThreadFragment(multipleMessagePagerFragment);
    }
}

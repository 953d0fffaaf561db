/*
 * Drives a two-pane layout in which the thread list lives in the primary container and the
 * secondary container shows either a message pager or an empty placeholder. Opening a data source
 * resets both panes in one transaction. Opening a thread replaces only the secondary pane and adds
 * no back-stack entry. Leaving a thread puts a fresh placeholder back. Every transaction is
 * skipped once the manager has saved state.
 */
package com.zalvono.dsmail.activities.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.fragments.EmptyMessageFragment;
import com.zalvono.dsmail.fragments.MultipleMessagePagerFragment;
import com.zalvono.dsmail.fragments.ThreadListPageFragment;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo;

public class MailTabletFragmentController extends MailFragmentController {

    public MailTabletFragmentController(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    protected ThreadListPageFragment openDataSource(DataSourceInfo dataSourceInfo, String searchKeyword, long dbaccountId) {
        ThreadListPageFragment threadListPageFragment = ThreadListPageFragment.newInstance(dataSourceInfo, searchKeyword, dbaccountId);
        EmptyMessageFragment emptyMessageFragment = EmptyMessageFragment.newInstance();
        if (!mFragmentManager.isStateSaved()) {
            // Both replaces share one commit, so the list and the placeholder change together and
            // a pager left from the previous source is cleared at the same time.
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container_primary, threadListPageFragment, "thread_list")
                    .replace(R.id.container_secondary, emptyMessageFragment, "message")
                    .commit();
        }
        return threadListPageFragment;
    }

    @Override
    @Nullable
    protected LiveData<ScrollInfo> openThreadFragment(@NonNull MultipleMessagePagerFragment multipleMessagePagerFragment) {
        if (!mFragmentManager.isStateSaved()) {
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container_secondary, multipleMessagePagerFragment, "message_list")
                    .commit();
        }
        return multipleMessagePagerFragment.getLiveDataOnLeave();
    }

    @Override
    public void onLeaveThread() {
        if (!mFragmentManager.isStateSaved()) {
            // The pop and the commit below are both queued and run in order, so the placeholder is
            // committed after any entry named open_thread is removed.
            mFragmentManager.popBackStack("open_thread", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            EmptyMessageFragment emptyMessageFragment = EmptyMessageFragment.newInstance();
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container_secondary, emptyMessageFragment)
                    .commit();
        }
    }
}

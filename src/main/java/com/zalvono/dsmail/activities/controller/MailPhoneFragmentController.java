/*
 * Swaps whole-screen fragments in the single primary container for a one-pane layout. Opening a
 * data source replaces it with a thread list, and opening a thread replaces it with a message
 * pager recorded on the back stack. Leaving the thread pops that record so the list returns. Every
 * transaction is skipped once the manager has saved its state, because committing then would
 * throw.
 */
package com.zalvono.dsmail.activities.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.fragments.MultipleMessagePagerFragment;
import com.zalvono.dsmail.fragments.ThreadListPageFragment;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.widget.recyclerview.ScrollInfo;

public class MailPhoneFragmentController extends MailFragmentController {

    public MailPhoneFragmentController(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    protected ThreadListPageFragment openDataSource(DataSourceInfo dataSourceInfo, String searchKeyword, long dbaccountId) {
        // The fragment is built and returned even when the transaction below is skipped, so the
        // caller always gets an instance, attached or not.
        ThreadListPageFragment threadListPageFragment = ThreadListPageFragment.newInstance(dataSourceInfo, searchKeyword, dbaccountId);
        if (!mFragmentManager.isStateSaved()) {
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container_primary, threadListPageFragment, "thread_list")
                    .commit();
        }
        return threadListPageFragment;
    }

    @Override
    @Nullable
    protected LiveData<ScrollInfo> openThreadFragment(@NonNull MultipleMessagePagerFragment multipleMessagePagerFragment) {
        if (!mFragmentManager.isStateSaved()) {
            // The back-stack name must match the one popped in onLeaveThread; pressing Back also
            // reverses this replace and restores the thread list.
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container_primary, multipleMessagePagerFragment, "message_list")
                    .addToBackStack("open_thread")
                    .commit();
        }
        return multipleMessagePagerFragment.getLiveDataOnLeave();
    }

    @Override
    public void onLeaveThread() {
        if (!mFragmentManager.isStateSaved()) {
            mFragmentManager.popBackStack("open_thread", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}

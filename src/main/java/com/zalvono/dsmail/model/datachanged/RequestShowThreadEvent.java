/*
 * Two immutable holders posted to the thread view, chosen by layout. SingleColumn carries a list
 * of thread ids and TwoColumns a single thread id. Both keep their values exactly as passed.
 */
package com.zalvono.dsmail.model.datachanged;

import java.util.List;

/**
 * Asks the thread view to show a thread: in one column the pager marks the threads that came
 * back (e.g. by an undo); in two columns the list opens the next thread.
 */
public class RequestShowThreadEvent {
    public static class SingleColumn {
        /**
         * The list is stored as given, not copied, so later changes to the caller's list show
         * through getThreadIdList.
         */
        private final List<Long> mThreadIdList;

        public SingleColumn(List<Long> threadIdList) {
            mThreadIdList = threadIdList;
        }

        public List<Long> getThreadIdList() {
            return mThreadIdList;
        }
    }

    public static class TwoColumns {
        private final long mThreadId;

        public TwoColumns(long threadId) {
            mThreadId = threadId;
        }

        public long getThreadId() {
            return mThreadId;
        }
    }
}

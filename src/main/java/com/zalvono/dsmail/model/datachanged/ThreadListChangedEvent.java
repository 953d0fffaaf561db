/*
 * An immutable message that names, by a source string, the thread list that changed, and gives the
 * threads it now shows in display order. Both values are kept as passed and the list is not
 * copied, so a receiver sees the very list the sender built.
 */
package com.zalvono.dsmail.model.datachanged;

import com.zalvono.dsmail.model.data.ThreadOrderInfo;

import java.util.List;

/**
 * A thread list (the one of the class named by source) now shows these threads, in this order.
 */
public class ThreadListChangedEvent {
    private final String mSource;
    private final List<ThreadOrderInfo> mThreadOrderInfoList;

    public ThreadListChangedEvent(String source, List<ThreadOrderInfo> threadOrderInfoList) {
        mSource = source;
        mThreadOrderInfoList = threadOrderInfoList;
    }

    public String getSource() {
        return mSource;
    }

    public List<ThreadOrderInfo> getThreadOrderInfoList() {
        return mThreadOrderInfoList;
    }
}

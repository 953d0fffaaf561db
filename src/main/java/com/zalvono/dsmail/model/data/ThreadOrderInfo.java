package com.zalvono.dsmail.model.data;

import java.io.Serializable;

/**
 * A thread's place in the list being paged through: its id and the time it is sorted by.
 */
public class ThreadOrderInfo implements Serializable {
    private final long mId;
    private final long mTime;

    public ThreadOrderInfo(long id, long time) {
        mId = id;
        mTime = time;
    }

    public long getId() {
        return mId;
    }

    public long getTime() {
        return mTime;
    }
}

/*
 * Value object of a thread id and its sort time, serializable, with equality and hashing over both
 * fields.
 */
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

    /**
     * Two orders are the same when their threads and times are.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThreadOrderInfo)) {
            return false;
        }
        ThreadOrderInfo other = (ThreadOrderInfo) o;
        return mId == other.mId && mTime == other.mTime;
    }

    @Override
    public int hashCode() {
        // Mixes both longs so that equal objects always hash alike; for id 1 and time 2 it gives 1
        // * 31 + 2 = 33.
        return Long.hashCode(mId) * 31 + Long.hashCode(mTime);
    }
}

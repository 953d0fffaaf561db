/*
 * Takes a snapshot of three values of a MessageThread.
 */
package com.zalvono.dsmail.model.data;

/**
 * The thread a new mail belongs to, as much as a notification needs to open it.
 */
public class MessageThreadInfo {
    private final long mId;
    private final long mLastModified;
    private final boolean mIsImportant;

    /**
     * The values are copied now, so later changes to the thread are not seen here.
     */
    public MessageThreadInfo(MessageThread messageThread) {
        mId = messageThread.getId();
        mLastModified = messageThread.getLastModified();
        mIsImportant = messageThread.isImportant();
    }

    public long getId() {
        return mId;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public boolean isImportant() {
        return mIsImportant;
    }
}

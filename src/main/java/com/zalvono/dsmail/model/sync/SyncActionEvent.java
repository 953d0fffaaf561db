/*
 * Carries one SyncAction and whether it failed, as two final fields set in the constructor with
 * getters only.
 */
package com.zalvono.dsmail.model.sync;

/**
 * Posted on the default EventBus by CacheManager: an action was applied (the screens offer its
 * undo, or drop an older undo the lists no longer keep), or the server refused it and it was
 * taken back.
 */
public class SyncActionEvent {
    private final SyncAction mAction;
    private final boolean mIsFailed;

    public SyncActionEvent(SyncAction action, boolean isFailed) {
        mAction = action;
        mIsFailed = isFailed;
    }

    public SyncAction getAction() {
        return mAction;
    }

    public boolean isFailed() {
        return mIsFailed;
    }
}

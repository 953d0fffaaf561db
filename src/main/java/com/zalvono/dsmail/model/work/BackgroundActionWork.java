/*
 * Walks the pairs once in list order, builds each action's forward or undo request, runs it at
 * once and collects those that fail. A failure does not stop the loop.
 */
package com.zalvono.dsmail.model.work;

import android.util.Pair;

import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the server's part of sync actions that are still waiting for it, in order: an action's
 * own work, or, with TRUE, its undo's. The pairs the server did not take are the failed list.
 */
public class BackgroundActionWork extends AbstractWork<Object> {
    private final List<Pair<SyncAction, Boolean>> mActionList;
    private final List<Pair<SyncAction, Boolean>> mFailedActionList = new ArrayList<>();

    public BackgroundActionWork(WorkEnvironment workEnvironment, List<Pair<SyncAction, Boolean>> actionList) {
        super(workEnvironment);
        mActionList = actionList;
    }

    @Override
    protected void onWork() {
        for (Pair<SyncAction, Boolean> pair : mActionList) {
            AbstractApiRequestWork work = pair.second
                    ? pair.first.generateRemoteUndoSyncWork(getWorkEnvironment())
                    : pair.first.generateRemoteSyncWork(getWorkEnvironment());
            // Actions with nothing to send give null and are neither run nor counted as failed.
            // Examples are an action with no undo, or a draft discard with no server ids.
            if (work == null) {
                continue;
            }
            work.doWork();
            if (work.isWithException()) {
                mFailedActionList.add(pair);
                setException(work.getException());
            }
        }
        // Success only when every request that ran went through; an empty action list counts as
        // success.
        setSuccess(mFailedActionList.isEmpty());
    }

    public List<Pair<SyncAction, Boolean>> getFailedActionList() {
        return mFailedActionList;
    }
}

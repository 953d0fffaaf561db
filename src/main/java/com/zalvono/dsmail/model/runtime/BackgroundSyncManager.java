/*
 * Counts started activities through the lifecycle callbacks to know when the app goes to the
 * background and when it comes back. When the count drops to zero, it schedules a self-repeating
 * sync on the main-thread handler. When the count rises from zero, it cancels that sync and, if a
 * background stay was armed, runs the account refresh and a return sync before handing off to the
 * new-mail manager. Actions that could not reach the server pile up in a locked list; each sync
 * takes the whole list, sends it with its work, and reports every action's outcome to CacheManager
 * on the main thread.
 */
package com.zalvono.dsmail.model.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.dsmail.model.work.BackgroundAllWork;
import com.zalvono.dsmail.model.work.BackgroundToForegroundRefreshWork;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the background sync of the signed-in account (BackgroundAllWork): while no screen of the
 * app shows, every SYNC_INTERVAL_MS (the sync actions the server could not be reached for are
 * sent, new mail becomes a notification, ...); when a screen shows again after that, once more
 * with the return's own steps, beside refreshing the account's info, and the notifications of the
 * account go.
 */
public class BackgroundSyncManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Fifteen minutes: 15 × 60 × 1000 ms.
     */
    public static final long SYNC_INTERVAL_MS = 15 * 60 * 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run syncs and then re-posts itself, so once started it repeats every interval until
     * removeCallbacks cancels it.
     */
    private final Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            requestToSync(new CacheManager.RequestStatusHandler());
            mHandler.postDelayed(this, SYNC_INTERVAL_MS);
        }
    };
    /**
     * Changed only from lifecycle callbacks, which come on the main thread; volatile lets
     * isInForeground read it from other threads.
     */
    private volatile int mStartedActivityCount;
    /**
     * Set only when the periodic sync is armed while signed in; it tells onForeground that the app
     * is back from a background stay, and onForeground clears it every time.
     */
    private boolean mIsReturning;
    /**
     * The sync actions waiting to be sent, with TRUE for an undo.
     */
    private final List<Pair<SyncAction, Boolean>> mSyncActionList = new ArrayList<>();

    public BackgroundSyncManager(Context context) {
        mContext = context;
    }

    private boolean isLogin() {
        return StatusManager.getMailWorkEnvironmentInstance().isLogin();
    }

    /**
     * Whether a screen of the app shows.
     */
    public boolean isInForeground() {
        return mStartedActivityCount > 0;
    }

    /**
     * Keeps an action (with isUndo, its undo) that the server could not be reached for; the next
     * sync sends it.
     */
    public synchronized void addSyncAction(SyncAction action, boolean isUndo) {
        // Synchronized with takeSyncActionList, so an action added while a sync takes the list is
        // neither lost nor sent twice.
        mSyncActionList.add(Pair.create(action, isUndo));
    }

    /**
     * Drops an action still waiting to be sent; false if it was not waiting.
     */
    public synchronized boolean removeSyncAction(SyncAction action) {
        // Pair equality compares both parts, so only an entry queued with isUndo false is removed;
        // a queued undo stays.
        return mSyncActionList.remove(Pair.create(action, false));
    }

    private synchronized List<Pair<SyncAction, Boolean>> takeSyncActionList() {
        // Copying and clearing under one lock hands every queued action to exactly one sync.
        List<Pair<SyncAction, Boolean>> actionList = new ArrayList<>(mSyncActionList);
        mSyncActionList.clear();
        return actionList;
    }

    /**
     * Runs the background sync now.
     */
    public void requestToSync(WorkStatusHandler handler) {
        // When signed out, nothing is taken, so the queued actions wait for a later sync.
        if (isLogin()) {
            List<Pair<SyncAction, Boolean>> actionList = takeSyncActionList();
            execute(BackgroundAllWork.generateInstanceForBackground(StatusManager.getMailWorkEnvironmentInstance(),
                    DataSourceInfo.generateByAll(), actionList), actionList, handler);
        }
    }

    /**
     * The actions the sync sent are settled by CacheManager once it tells which failed.
     */
    private void execute(BackgroundAllWork work, final List<Pair<SyncAction, Boolean>> actionList, WorkStatusHandler handler) {
        // Subscribing before the work runs keeps the result from being missed, and each outcome is
        // handled on the main thread. Each sent action is passed to handleSyncActionResult
        // together with whether the failed list holds an equal pair.
        work.getSingleFailedActionList().subscribe(failedList -> mHandler.post(() -> {
            for (Pair<SyncAction, Boolean> pair : actionList) {
                StatusManager.getCacheManagerInstance().handleSyncActionResult(pair.first, pair.second, failedList.contains(pair));
            }
        }));
        CacheManager.execute(work, handler);
    }

    private void startPeriodicSync() {
        // Removing first keeps at most one pending run, even if this is called twice.
        mHandler.removeCallbacks(mSyncRunnable);
        if (isLogin()) {
            mIsReturning = true;
            // The first background sync comes a full interval after the app leaves, not at once.
            mHandler.postDelayed(mSyncRunnable, SYNC_INTERVAL_MS);
        }
    }

    private void onForeground() {
        // Stops the periodic sync as soon as a screen shows.
        mHandler.removeCallbacks(mSyncRunnable);
        if (isLogin()) {
            if (mIsReturning) {
                MailWorkEnvironment environment = StatusManager.getMailWorkEnvironmentInstance();
                // The info refresh and the return sync are started separately on the shared
                // request pool, so they may run side by side.
                CacheManager.execute(new BackgroundToForegroundRefreshWork(environment), new CacheManager.RequestStatusHandler());
                List<Pair<SyncAction, Boolean>> actionList = takeSyncActionList();
                execute(BackgroundAllWork.generateInstanceForBgToFg(environment, DataSourceInfo.generateByAll(), actionList),
                        actionList, new CacheManager.RequestStatusHandler());
            }
            // Runs on every foreground while signed in, even when there was no background stay.
            StatusManager.getNewMailManagerInstance().handleOnForeground();
        }
        // Cleared even when signed out, so a later sign-in does not run the return steps.
        mIsReturning = false;
    }

    /**
     * Stops the sync and drops what it had still to send or show, at sign-out.
     */
    public void requestToStopSyncAndClearAllAction() {
        mHandler.removeCallbacks(mSyncRunnable);
        // The taken list is dropped, which discards the queued actions without sending them.
        takeSyncActionList();
        StatusManager.getNewMailManagerInstance().clear();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the start that moves the count from 0 to 1 counts as coming to the
        // foreground.
        if (mStartedActivityCount++ == 0) {
            onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: only the stop that brings the count to 0 starts the background sync. When
        // one screen opens another, Android starts the new one before stopping the old one, so the
        // count stays above 0.
        if (--mStartedActivityCount == 0) {
            startPeriodicSync();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

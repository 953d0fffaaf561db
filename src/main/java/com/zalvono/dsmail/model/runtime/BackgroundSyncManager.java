package com.zalvono.dsmail.model.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalvono.dsmail.model.work.BackgroundToForegroundRefreshWork;
import com.zalvono.dsmail.model.work.NewMailFetchWork;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

/**
 * Runs the background sync of the signed-in account: while no screen of the app shows, it looks
 * for new mail every SYNC_INTERVAL_MS (new mail becomes a notification); when a screen shows
 * again, it refreshes the account's info and the notifications of the account go.
 */
public class BackgroundSyncManager implements Application.ActivityLifecycleCallbacks {
    public static final long SYNC_INTERVAL_MS = 15 * 60 * 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            requestToSync(new CacheManager.RequestStatusHandler());
            mHandler.postDelayed(this, SYNC_INTERVAL_MS);
        }
    };
    private int mStartedActivityCount;

    public BackgroundSyncManager(Context context) {
        mContext = context;
    }

    private boolean isLogin() {
        return StatusManager.getMailWorkEnvironmentInstance().isLogin();
    }

    /**
     * Looks for new mail now.
     */
    public void requestToSync(WorkStatusHandler handler) {
        if (isLogin()) {
            CacheManager.execute(new NewMailFetchWork(StatusManager.getMailWorkEnvironmentInstance()), handler);
        }
    }

    private void startPeriodicSync() {
        mHandler.removeCallbacks(mSyncRunnable);
        if (isLogin()) {
            mHandler.postDelayed(mSyncRunnable, SYNC_INTERVAL_MS);
        }
    }

    private void onForeground() {
        mHandler.removeCallbacks(mSyncRunnable);
        if (isLogin()) {
            CacheManager.execute(new BackgroundToForegroundRefreshWork(StatusManager.getMailWorkEnvironmentInstance()),
                    new CacheManager.RequestStatusHandler());
            StatusManager.getNewMailManagerInstance().handleOnForeground();
        }
    }

    /**
     * Stops the sync and drops what it had still to show, at sign-out.
     */
    public void requestToStopSyncAndClearAllAction() {
        mHandler.removeCallbacks(mSyncRunnable);
        StatusManager.getNewMailManagerInstance().clear();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivityCount++ == 0) {
            onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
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

/*
 * Runs a ThreadListFetchWork inline for threads newer than the stored last sync time, then hands
 * the threads to the cache manager and to a NewMailCacheDataSet. Which follow-up runs depends on
 * whether the background sync manager reports the app in the foreground. The last sync time in
 * NewMailSourceConfigManager is both input and output: each run reads it first and writes it last,
 * so two runs that overlap both start from the same time.
 */
package com.zalvono.dsmail.model.work;

import android.os.Handler;
import android.os.Looper;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.NewMailCacheDataSet;
import com.zalvono.dsmail.model.data.newmail.NewMailInfo;
import com.zalvono.dsmail.model.push.PushRecordHelper;
import com.zalvono.dsmail.model.runtime.NewMailManager;
import com.zalvono.dsmail.model.runtime.NewMailSourceConfigManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.List;

/**
 * Brings the data source up to date since the last look: its changed threads go into the store
 * and the open lists that hold them. While a screen shows, the open lists are then refreshed (new
 * threads come in); while none shows, what NewMailCacheDataSet finds (the unread mail of the
 * chosen notification sources) is notified. The first look only marks the time. The look is the
 * account's, so the background sync gives the All source.
 */
public class DataSourceUpdateToLatestWork extends AbstractWork<Object> {
    private static final int LIMIT = 50;

    private final DataSourceInfo mDataSourceInfo;

    public DataSourceUpdateToLatestWork(WorkEnvironment workEnvironment, DataSourceInfo dataSourceInfo) {
        super(workEnvironment);
        mDataSourceInfo = dataSourceInfo;
    }

    @Override
    protected void onWork() {
        NewMailManager newMailManager = StatusManager.getNewMailManagerInstance();
        NewMailSourceConfigManager configManager = newMailManager.getNewMailSourceConfigManager();
        long lastSyncTime = configManager.getLastSyncTime();

        ThreadListFetchWork<Object> fetchWork = ThreadListFetchWork.generateForFetchNew(getWorkEnvironment(),
                mDataSourceInfo, lastSyncTime, LIMIT);
        fetchWork.doWork();
        // On failure the fetch's exception becomes this work's and it returns before anything is
        // stored, so the last sync time stays put and the next run asks again from the same point.
        if (fetchWork.isWithException()) {
            setException(fetchWork.getException());
            return;
        }
        List<MessageThread> threadList = fetchWork.getResultThreadList();
        // Stored before the new-mail data set is built, so the refresh posted below runs after the
        // threads are in the cache and database.
        StatusManager.getCacheManagerInstance().updateThreadListToUiCacheAndDb(threadList);

        NewMailCacheDataSet newMailCacheDataSet = new NewMailCacheDataSet(getContext());
        newMailCacheDataSet.replace(threadList, fetchWork.getResultTotalCount());
        if (StatusManager.getBackgroundSyncManagerInstance().isInForeground()) {
            // Posted to the main looper so the refresh runs on the main thread; this work does not
            // wait for it to finish.
            new Handler(Looper.getMainLooper()).post(() -> StatusManager.getCacheManagerInstance().requestToRefreshThreadLists());
        } else if (lastSyncTime > 0 && PushRecordHelper.getCurrentDsAccountId() != null) {
            String dsAccountId = PushRecordHelper.getCurrentDsAccountId();
            // The count is read once and passed with every item, so each notification sees the
            // same total.
            int newMailCount = newMailCacheDataSet.queryNewMailCount();
            for (NewMailInfo newMailInfo : newMailCacheDataSet.queryNewMailList()) {
                newMailManager.handleNewMail(newMailInfo, newMailCount, dsAccountId);
            }
        }
        // Math.max keeps the time from moving backwards: with a stored 1000 and a data-set last
        // time of 900 it stays 1000, while 1200 would move it to 1200.
        configManager.setLastSyncTime(Math.max(lastSyncTime, newMailCacheDataSet.queryLastTime()));
        setSuccess(true);
    }
}

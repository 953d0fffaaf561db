package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.DataSourceInfo;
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
 * The background sync's look for new mail: the threads changed since the last look, filtered by
 * NewMailCacheDataSet to the unread mail of the chosen sources, are notified, and the list caches
 * get them. The first look only marks the time. Its result is the count of new mail.
 */
public class NewMailFetchWork extends AbstractWork<Integer> {
    private static final int LIMIT = 50;

    private int mNewMailCount;

    public NewMailFetchWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @Override
    protected void onWork() {
        NewMailManager newMailManager = StatusManager.getNewMailManagerInstance();
        NewMailSourceConfigManager configManager = newMailManager.getNewMailSourceConfigManager();
        long lastSyncTime = configManager.getLastSyncTime();

        ThreadListFetchWork<Object> fetchWork = ThreadListFetchWork.generateForFetchNew(getWorkEnvironment(),
                DataSourceInfo.generateByAll(), lastSyncTime, LIMIT);
        fetchWork.doWork();
        if (fetchWork.isWithException()) {
            setException(fetchWork.getException());
            return;
        }
        List<com.zalvono.dsmail.model.data.MessageThread> threadList = fetchWork.getResultThreadList();
        StatusManager.getCacheManagerInstance().updateThreadListToUiCacheAndDb(threadList);

        NewMailCacheDataSet newMailCacheDataSet = new NewMailCacheDataSet(getContext());
        newMailCacheDataSet.replace(threadList, fetchWork.getResultTotalCount());
        if (lastSyncTime > 0) {
            String dsAccountId = PushRecordHelper.getCurrentDsAccountId();
            mNewMailCount = newMailCacheDataSet.queryNewMailCount();
            for (NewMailInfo newMailInfo : newMailCacheDataSet.queryNewMailList()) {
                newMailManager.handleNewMail(newMailInfo, mNewMailCount, dsAccountId);
            }
        }
        configManager.setLastSyncTime(Math.max(lastSyncTime, newMailCacheDataSet.queryLastTime()));
        setSuccess(true);
    }

    @Override
    protected void onSetResult(com.zalvono.lib.webapi.work.handler.WorkStatusHandler<Integer> statusHandler) {
        statusHandler.setResult(mNewMailCount);
    }
}

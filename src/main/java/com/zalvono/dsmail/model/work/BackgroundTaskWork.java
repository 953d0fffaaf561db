/*
 * Builds the ordered list of API request works that one background sync runs as a compound work.
 * Config must have its user-navigated and all-new data sets set before onPrepareRequestWorkList is
 * called. It reads the cached thread previews of the navigated data set to collect their ids and
 * the newest modification time. Those choose an incremental or a first-time thread list fetch and
 * feed the existence check. A separate fetch uses the all-new data set and the last sync time.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.DataSetInfo;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTaskWork extends AbstractApiCompoundWork {
    private Config mConfig;

    public BackgroundTaskWork(WorkEnvironment environment, Config config) {
        super(environment);
        mConfig = config;
    }

    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        // Stays 0 when there is no UI cache, the cache is empty, or no cached time is above 0, and
        // 0 later selects a first-time fetch.
        long maxLastModifiedTime = 0;
        List<Long> idList = new ArrayList<>();

        DataSetInfo userNavigatedDataSetInfo = mConfig.dataSetInfo;
        DataSetInfo forAllNewDataSetInfo = mConfig.dataSetInfoForAllNew;
        // Throws NullPointerException if setUserNavigated was never called, because dataSetInfo is
        // still null.
        DataSourceInfo dataSourceInfo = userNavigatedDataSetInfo.getDataSourceInfo();
        UiCacheDataSet uiCacheDataSet = userNavigatedDataSetInfo.getUiCacheDataSet();
        if (uiCacheDataSet != null) {
            List<MessageThreadPreview> threadPreviewList = uiCacheDataSet.queryDataSet(false);

            for (MessageThreadPreview preview : threadPreviewList) {
                // The id of every cached preview is collected for the existence check.
                idList.add(Long.valueOf(preview.getId()));
            }

            maxLastModifiedTime = computeLastModifiedTime(threadPreviewList);
        }

        WorkEnvironment workEnv = getWorkEnvironment();

        //
        // Declare works
        //
        SettingSmtpListWork settingSmtpListWork = new SettingSmtpListWork(workEnv);
        MailboxFetchAndUpdateWork mailboxFetchWork = new MailboxFetchAndUpdateWork(workEnv);
        LabelFetchAndUpdateWork labelFetchAndUpdateWork = new LabelFetchAndUpdateWork(workEnv);
        ThreadCheckExistWork checkExistWork = new ThreadCheckExistWork(workEnv, userNavigatedDataSetInfo, idList);
        ThreadListFetchAndUpdateWork threadListFetchAndUpdateWork;
        // Example: if the newest cached preview has time 1000, the fetch starts from 1001, one
        // past it. With no cached time, the whole list is fetched as a first-time load.
        if (maxLastModifiedTime != 0) {
            threadListFetchAndUpdateWork = ThreadListFetchAndUpdateWork.generateForFetchNew(workEnv, userNavigatedDataSetInfo, maxLastModifiedTime + 1);
        } else {
            threadListFetchAndUpdateWork = ThreadListFetchAndUpdateWork.generateForFirstTime(workEnv, userNavigatedDataSetInfo);
        }
        ContactAllFetchAndUpdateWork contactFetchAndUpdateWork = new ContactAllFetchAndUpdateWork(workEnv);

        long lastSyncTimeOfAppAlive = mConfig.lastSyncTime;
        // Same one-past offset as above. If setLastSyncTime was never called, the time is 0 and
        // the start is 1.
        ThreadListFetchAndUpdateWork fetchNewWorkForAll = ThreadListFetchAndUpdateWork.generateForFetchAllNew(workEnv, forAllNewDataSetInfo, lastSyncTimeOfAppAlive + 1);

        //
        // Assemble works
        //
        ArrayList<AbstractApiRequestWork> workList = new ArrayList<>();

        // The order of the adds below is the order in which the works are handed to the compound
        // work.
        workList.add(settingSmtpListWork);

        workList.add(mailboxFetchWork);

        workList.add(labelFetchAndUpdateWork);

        //Check if remove happened
        if (dataSourceInfo.isForMailbox() || dataSourceInfo.isForLabel()) {
            workList.add(checkExistWork);
        }

        workList.add(threadListFetchAndUpdateWork);

        workList.add(contactFetchAndUpdateWork);

        workList.add(fetchNewWorkForAll);
        return workList;
    }

    /**
     * Returns the largest last-modified time in the list, or 0 for an empty list. Example: times
     * 5, 12, 7 give 12.
     */
    private long computeLastModifiedTime(List<MessageThreadPreview> threadPreviewList) {
        long max = 0;
        for (MessageThreadPreview preview : threadPreviewList) {
            long time = preview.getLastModifiedTime();
            if (time > max) {
                max = time;
            }
        }
        return max;
    }

    /**
     * Caller-filled inputs that the outer class reads directly. Unset fields stay null or 0.
     */
    public static class Config {
        private DataSetInfo dataSetInfo;
        private DataSetInfo dataSetInfoForAllNew;
        private long lastSyncTime;

        public void setUserNavigated(DataSetInfo dataSetInfo) {
            this.dataSetInfo = dataSetInfo;
        }

        public void setForAllNew(DataSetInfo dataSetInfoForAllNew) {
            this.dataSetInfoForAllNew = dataSetInfoForAllNew;
        }

        public void setLastSyncTime(long lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }
    }
}

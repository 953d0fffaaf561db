package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.Common;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.DataSetInfo;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.model.data.set.DbDataSetController;
import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.dsmail.model.sync.SyncActionEvent;
import com.zalvono.dsmail.model.work.LabelFetchAndUpdateWork;
import com.zalvono.dsmail.model.work.MailboxListComplexWork;
import com.zalvono.dsmail.model.work.MailboxSubscribeWork;
import com.zalvono.dsmail.model.work.ThreadCheckExistWork;
import com.zalvono.dsmail.model.work.ThreadListFetchWork;
import com.zalvono.dsmail.model.work.ThreadRefreshAndUpdateWork;
import com.zalvono.dsmail.model.work.WorkingInfoFetchNewWork;
import com.zalvono.dsmail.providers.MailProvider;
import com.zalvono.dsmail.providers.util.ThreadUtils;
import com.zalvono.dsmail.util.FileUtilities;
import com.zalvono.dsmail.util.PushUtil;
import com.zalvono.lib.webapi.task.WorkTask;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.handler.DecoratorRequestStatusHandler;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the mail that the app has fetched, and runs the works that bring it up to date.
 */
public class CacheManager {
    /**
     * Attachment downloads and copies run here, one at a time.
     */
    public static final Executor ATTACHMENT_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * The works that fetch and change mail.
     */
    public static final Executor REQUEST_EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * The server's part of the user's actions and of their undos, one at a time in order.
     */
    private static final Executor SYNC_ACTION_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Threads fetched per further page of a list.
     */
    private static final int PAGE_SIZE = 40;

    private static final String PREF_NAME = "cache";
    private static final String KEY_SIZE = "size";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    /**
     * A status handler for the requests that this manager runs.
     */
    public static class RequestStatusHandler extends SimpleWorkStatusHandler<Object> {
    }

    public CacheManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void execute(AbstractWork work, WorkStatusHandler handler) {
        execute(work, handler, REQUEST_EXECUTOR);
    }

    private static void execute(AbstractWork work, WorkStatusHandler handler, Executor executor) {
        new WorkTask.Builder().setWork(work).setWorkStatusHandler(handler).build().executeOnExecutor(executor);
    }

    /**
     * Prepares the works that run once the signed-in app starts: the account's settings,
     * mailboxes, labels and quota are fetched anew, and the device pairs for pushes.
     */
    public void setupInitializationWork() {
        execute(new WorkingInfoFetchNewWork(StatusManager.getMailWorkEnvironmentInstance()), new RequestStatusHandler());
        new PushUtil(mContext).startPushService();
    }

    public void requestToFetchLabel() {
        requestToFetchLabel(new RequestStatusHandler());
    }

    public void requestToFetchLabel(RequestStatusHandler handler) {
        execute(new LabelFetchAndUpdateWork(StatusManager.getMailWorkEnvironmentInstance()), handler);
    }

    public void requestToFetchMailbox() {
        execute(new MailboxListComplexWork<Object>(StatusManager.getMailWorkEnvironmentInstance()), new RequestStatusHandler());
    }

    public void requestToSubscribe(String mailboxPath, WorkStatusHandler handler) {
        execute(new MailboxSubscribeWork(StatusManager.getMailWorkEnvironmentInstance(), mailboxPath, true), handler);
    }

    public void requestToRefreshThread(long threadId, RequestStatusHandler handler) {
        execute(new ThreadRefreshAndUpdateWork(StatusManager.getMailWorkEnvironmentInstance(), threadId), handler);
    }

    /**
     * The signed-in user's list of the data source, opened (from the store) if need be.
     */
    public UiCacheDataSet getUiCacheDataSet(DataSourceInfo dataSourceInfo) {
        DataSetManager dataSetManager = App.getInstance().getUserComponent().dataSetManager();
        dataSetManager.setUiCacheDataSourceInfo(dataSourceInfo);
        return dataSetManager.getUiCacheDataSet(dataSourceInfo);
    }

    /**
     * Fetches the first page of the data source's threads; the list and the store become it.
     */
    public void requestToFetchThreadList(final DataSourceInfo dataSourceInfo, RequestStatusHandler handler) {
        final ThreadListFetchWork work = ThreadListFetchWork.generateForFirstTime(StatusManager.getMailWorkEnvironmentInstance(), dataSourceInfo);
        execute(work, new DecoratorRequestStatusHandler<Object>(handler) {
            @Override
            public void onPostResult(Object result) {
                getUiCacheDataSet(dataSourceInfo).replace(work.getResultThreadList(), work.getResultTotalCount());
                if (!dataSourceInfo.isForSearch()) {
                    DbDataSetController dbDataSetController = new DbDataSetController(mContext);
                    dbDataSetController.setDataSourceInfo(dataSourceInfo);
                    dbDataSetController.replace(work.getResultThreadList(), work.getResultTotalCount());
                }
                super.onPostResult(result);
            }
        });
    }

    /**
     * Fetches the threads after the ones the list holds.
     */
    public void requestToLoadMoreThreadList(final DataSourceInfo dataSourceInfo, RequestStatusHandler handler) {
        UiCacheDataSet uiCacheDataSet = getUiCacheDataSet(dataSourceInfo);
        final ThreadListFetchWork work = ThreadListFetchWork.generateForLoadMore(StatusManager.getMailWorkEnvironmentInstance(),
                dataSourceInfo, uiCacheDataSet.queryDataSet(true).size(), PAGE_SIZE);
        execute(work, new DecoratorRequestStatusHandler<Object>(handler) {
            @Override
            public void onPostResult(Object result) {
                getUiCacheDataSet(dataSourceInfo).insert(work.getResultThreadList(), work.getResultTotalCount());
                ThreadUtils.insertOrUpdateThread(mContext, work.getResultThreadList());
                super.onPostResult(result);
            }
        });
    }

    /**
     * Brings the list up to date: threads changed since the newest it holds are merged in, and in
     * a mailbox or label the ones gone from the server are dropped.
     */
    public void requestToRefreshThreadList(final DataSourceInfo dataSourceInfo, RequestStatusHandler handler) {
        final UiCacheDataSet uiCacheDataSet = getUiCacheDataSet(dataSourceInfo);
        final List<MessageThreadPreview> threadList = uiCacheDataSet.queryDataSet(false);
        long lastModified = 0;
        final List<Long> threadIdList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            lastModified = Math.max(lastModified, thread.getLastModifiedTime());
            threadIdList.add(thread.getId());
        }
        if (threadList.isEmpty()) {
            requestToFetchThreadList(dataSourceInfo, handler);
            return;
        }
        final ThreadListFetchWork work = ThreadListFetchWork.generateForFetchNew(StatusManager.getMailWorkEnvironmentInstance(),
                dataSourceInfo, lastModified + 1, PAGE_SIZE);
        execute(work, new DecoratorRequestStatusHandler<Object>(handler) {
            @Override
            public void onPostResult(Object result) {
                int newCount = 0;
                List<MessageThread> fetchedList = work.getResultThreadList();
                for (MessageThread thread : fetchedList) {
                    if (!threadIdList.contains(thread.getId())) {
                        newCount++;
                    }
                }
                uiCacheDataSet.insert(work.getResultThreadList(), uiCacheDataSet.queryTotalCount() + newCount);
                ThreadUtils.insertOrUpdateThread(mContext, work.getResultThreadList());
                if (dataSourceInfo.isForMailbox() || dataSourceInfo.isForLabel()) {
                    execute(new ThreadCheckExistWork(StatusManager.getMailWorkEnvironmentInstance(),
                            new DataSetInfo(dataSourceInfo, uiCacheDataSet), threadIdList), new RequestStatusHandler());
                }
                super.onPostResult(result);
            }
        });
    }

    /**
     * Applies a user's action: the store and the open lists change at once, then the server (the
     * actions' works run one after another). When the server refuses, the action is taken back
     * in the store and the lists. The screens hear of it through a SyncActionEvent.
     */
    public void applySyncAction(final SyncAction action) {
        final DataSetManager dataSetManager = getDataSetManager();
        if (dataSetManager == null) {
            return;
        }
        action.applyLocally(mContext, dataSetManager);
        EventBus.getDefault().post(new SyncActionEvent(action, false));
        AbstractApiRequestWork work = action.generateRemoteSyncWork(StatusManager.getMailWorkEnvironmentInstance());
        if (work == null) {
            return;
        }
        execute(work, new RequestStatusHandler() {
            @Override
            public void onPostResult(Object result) {
                refreshCount(action);
            }

            @Override
            public void onPostException(Exception e) {
                action.undoLocally(mContext, dataSetManager);
                EventBus.getDefault().post(new SyncActionEvent(action, true));
            }
        }, SYNC_ACTION_EXECUTOR);
    }

    /**
     * Takes an applied action back (its undo bar): in the store and the lists at once, then on
     * the server. Nothing happens if it has no way back or was taken back already.
     */
    public void undoSyncAction(final SyncAction action) {
        DataSetManager dataSetManager = getDataSetManager();
        if (dataSetManager == null || !action.undoLocally(mContext, dataSetManager)) {
            return;
        }
        AbstractApiRequestWork work = action.generateRemoteUndoSyncWork(StatusManager.getMailWorkEnvironmentInstance());
        if (work != null) {
            execute(work, new RequestStatusHandler() {
                @Override
                public void onPostResult(Object result) {
                    refreshCount(action);
                }
            }, SYNC_ACTION_EXECUTOR);
        }
    }

    private static DataSetManager getDataSetManager() {
        UserComponent userComponent = App.getInstance().getUserComponent();
        return userComponent != null ? userComponent.dataSetManager() : null;
    }

    /**
     * The drawer's counts follow an action that changed them.
     */
    private void refreshCount(SyncAction action) {
        if (action.mayAffectMailboxCount() || action.mayAffectMailboxUnReadCount()) {
            requestToFetchMailbox();
        }
        if (action.mayAffectLabelCount() || action.mayAffectLabelUnReadCount()) {
            requestToFetchLabel();
        }
    }

    /**
     * Puts threads fetched anew into the store and into every open list that holds them.
     */
    public void updateThreadListToUiCacheAndDb(List<MessageThread> threadList) {
        ThreadUtils.insertOrUpdateThread(mContext, threadList);
        UserComponent userComponent = App.getInstance().getUserComponent();
        if (userComponent != null) {
            for (UiCacheDataSet uiCacheDataSet : userComponent.dataSetManager().getUiCacheDataSetList()) {
                uiCacheDataSet.update(threadList);
            }
        }
    }

    /**
     * The bytes of downloaded mail files the app keeps.
     */
    public long getSize() {
        return mPreferences.getLong(KEY_SIZE, 0);
    }

    public synchronized void increaseSize(long size) {
        mPreferences.edit().putLong(KEY_SIZE, getSize() + size).apply();
    }

    public synchronized void decreaseSize(long size) {
        mPreferences.edit().putLong(KEY_SIZE, Math.max(0, getSize() - size)).apply();
    }

    /**
     * Marks a message's files as just used, so a clean-up of old files keeps them.
     */
    public void touchMessageFolder(long messageId) {
        FileUtilities.touchIfExists(Common.getMessageFilesDir(mContext, messageId));
    }

    /**
     * Drops all the mail kept for the account, at sign-out.
     */
    public void clearAllData() {
        mContext.getContentResolver().call(MailProvider.CONTENT_URI, MailProvider.METHOD_CLEAR_ALL, null, null);
        FileUtilities.removeDirRecursively(Common.getMessagesDir(mContext));
        mPreferences.edit().clear().apply();
        App.getInstance().releaseUserComponent();
    }
}

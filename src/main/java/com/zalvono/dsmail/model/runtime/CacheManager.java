package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.model.work.MailboxListComplexWork;
import com.zalvono.dsmail.model.work.MailboxSubscribeWork;
import com.zalvono.dsmail.model.work.ThreadRefreshAndUpdateWork;
import com.zalvono.dsmail.model.work.WorkingInfoFetchNewWork;
import com.zalvono.dsmail.providers.MailProvider;
import com.zalvono.dsmail.providers.util.ThreadUtils;
import com.zalvono.dsmail.util.PushUtil;
import com.zalvono.lib.webapi.task.WorkTask;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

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
        new WorkTask.Builder().setWork(work).setWorkStatusHandler(handler).build().executeOnExecutor(REQUEST_EXECUTOR);
    }

    /**
     * Prepares the works that run once the signed-in app starts: the account's settings,
     * mailboxes, labels and quota are fetched anew, and the device pairs for pushes.
     */
    public void setupInitializationWork() {
        execute(new WorkingInfoFetchNewWork(StatusManager.getMailWorkEnvironmentInstance()), new RequestStatusHandler());
        new PushUtil(mContext).startPushService();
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
     * Drops all the mail kept for the account, at sign-out.
     */
    public void clearAllData() {
        mContext.getContentResolver().call(MailProvider.CONTENT_URI, MailProvider.METHOD_CLEAR_ALL, null, null);
        mPreferences.edit().clear().apply();
        App.getInstance().releaseUserComponent();
    }
}

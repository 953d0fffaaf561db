/*
 * Holds the new-mail source settings as one NewMailSourceConfig. It is read as JSON from a private
 * preferences file and written back whole after every change. Changes made on the device go
 * through mergeNewMailSource, and the server's list replaces the config through
 * updateByServerConfig. Both change the config under the instance lock, then call save outside it,
 * which persists the config and calls every observer on the caller's thread. mergeNewMailSource
 * also sends the items to the server when the server supports push notification.
 */
package com.zalvono.dsmail.model.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalvono.dsmail.model.data.DataSourceConfigItem;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.NewMailSourceConfig;
import com.zalvono.dsmail.model.work.SettingNotificationListWork;
import com.zalvono.dsmail.model.work.SettingNotificationSetWork;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which lists new mail is notified for (at first only the inbox) and when new mail was last
 * looked for; kept across restarts. Where the server pushes new mail, it keeps the sources too and
 * its list is the one that counts.
 */
public class NewMailSourceConfigManager {
    private static final String PREF_NAME = "new_mail_source";
    private static final String KEY_CONFIG = "config";

    public interface OnConfigChangedObserver {
        void onConfigChanged();
    }

    private final Gson mGson = new Gson();
    private final SharedPreferences mPreferences;
    /**
     * A copy-on-write list, so save can walk the observers without the lock while others add or
     * remove them.
     */
    private final List<OnConfigChangedObserver> mObserverList = new CopyOnWriteArrayList<>();
    /**
     * Never null once the constructor has run.
     */
    private NewMailSourceConfig mConfig;

    public NewMailSourceConfigManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // With no stored entry, Gson gets a null string and returns null, which leads to the
        // default config below.
        mConfig = mGson.fromJson(mPreferences.getString(KEY_CONFIG, null), NewMailSourceConfig.class);
        if (mConfig == null) {
            mConfig = new NewMailSourceConfig();
            mConfig.changeToDefaultConfig();
        }
    }

    /**
     * Callers run this outside the lock, so observer callbacks never run while this manager's lock
     * is held.
     */
    private void save() {
        mPreferences.edit().putString(KEY_CONFIG, mGson.toJson(mConfig)).apply();
        for (OnConfigChangedObserver observer : mObserverList) {
            observer.onConfigChanged();
        }
    }

    public void addOnConfigChangedObserver(OnConfigChangedObserver observer) {
        mObserverList.add(observer);
    }

    public void removeOnConfigChangedObserver(OnConfigChangedObserver observer) {
        mObserverList.remove(observer);
    }

    public synchronized long getLastSyncTime() {
        return mConfig.getLastSyncTime();
    }

    public synchronized void setLastSyncTime(long lastSyncTime) {
        mConfig.setLastSyncTime(lastSyncTime);
        // Persists the config without calling save, so a new sync time never reaches the
        // observers.
        mPreferences.edit().putString(KEY_CONFIG, mGson.toJson(mConfig)).apply();
    }

    public synchronized List<Integer> getMailboxIdList() {
        // Returns a copy, so callers cannot change the config through the returned list.
        return new ArrayList<>(mConfig.getMailboxIdList());
    }

    public synchronized List<Integer> getLabelIdList() {
        return new ArrayList<>(mConfig.getLabelIdList());
    }

    public synchronized boolean isWithStar() {
        return mConfig.isWithStar();
    }

    public synchronized boolean isWithImportant() {
        return mConfig.isWithImportant();
    }

    /**
     * The sources notified for, each enabled.
     */
    public synchronized List<DataSourceConfigItem> getDataSourceConfigItemList() {
        return mConfig.convertToDataSourceConfigItemList();
    }

    /**
     * Turns on or off the sources of the items, and tells the server when it pushes new mail.
     */
    public void mergeNewMailSource(List<DataSourceConfigItem> itemList) {
        synchronized (this) {
            // A LinkedHashSet keeps the stored order and drops duplicates. Example: mailboxes [1,
            // 4], with items enabling 7 and disabling 1, end as [4, 7].
            Set<Integer> mailboxIds = new LinkedHashSet<>(mConfig.getMailboxIdList());
            Set<Integer> labelIds = new LinkedHashSet<>(mConfig.getLabelIdList());
            for (DataSourceConfigItem item : itemList) {
                DataSourceInfo dataSourceInfo = item.getDataSourceInfo();
                if (dataSourceInfo.isForMailbox()) {
                    setIn(mailboxIds, dataSourceInfo.getMailboxId(), item.isEnabled());
                } else if (dataSourceInfo.isForLabel()) {
                    setIn(labelIds, dataSourceInfo.getLabelId(), item.isEnabled());
                } else if (dataSourceInfo.isForStar()) {
                    // Star and important are single flags, so for each the last matching item in
                    // the list wins.
                    mConfig.setWithStar(item.isEnabled());
                } else if (dataSourceInfo.isForImportant()) {
                    mConfig.setWithImportant(item.isEnabled());
                }
            }
            mConfig.setMailboxIds(mailboxIds);
            mConfig.setLabelIds(labelIds);
        }
        // Saved after the lock is released and before any server call, so observers see the local
        // change even if the request later fails.
        save();
        // An empty list changes nothing, so no request is sent. Otherwise the request carries the
        // items as passed, not the merged config.
        if (!itemList.isEmpty() && MailPlusServerInfoManager.getInstance().isSupportPushNotification()) {
            CacheManager.execute(new SettingNotificationSetWork(StatusManager.getMailWorkEnvironmentInstance(), itemList),
                    new CacheManager.RequestStatusHandler());
        }
    }

    private static void setIn(Set<Integer> ids, int id, boolean isIn) {
        if (isIn) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
    }

    /**
     * The sources become the enabled ones of the server's list.
     */
    public void updateByServerConfig(List<DataSourceConfigItem> itemList) {
        synchronized (this) {
            NewMailSourceConfig config = new NewMailSourceConfig();
            // Only the last sync time carries over; every other setting is rebuilt from the
            // server's list.
            config.setLastSyncTime(mConfig.getLastSyncTime());
            List<Integer> mailboxIds = new ArrayList<>();
            List<Integer> labelIds = new ArrayList<>();
            for (DataSourceConfigItem item : itemList) {
                DataSourceInfo dataSourceInfo = item.getDataSourceInfo();
                // Disabled items are skipped, so star and important stay at a fresh config's
                // values unless an enabled item sets them. Repeated ids are kept, because these
                // are lists.
                if (!item.isEnabled()) {
                    continue;
                }
                if (dataSourceInfo.isForMailbox()) {
                    mailboxIds.add(dataSourceInfo.getMailboxId());
                } else if (dataSourceInfo.isForLabel()) {
                    labelIds.add(dataSourceInfo.getLabelId());
                } else if (dataSourceInfo.isForStar()) {
                    config.setWithStar(true);
                } else if (dataSourceInfo.isForImportant()) {
                    config.setWithImportant(true);
                }
            }
            config.setMailboxIds(mailboxIds);
            config.setLabelIds(labelIds);
            // Marks the config as having come from the server.
            config.setHasSyncConfigToServer(true);
            mConfig = config;
        }
        save();
    }

    public void requestToListNewMailConfigFromServer(WorkStatusHandler handler) {
        // Only sends the request; the handler receives the result.
        CacheManager.execute(new SettingNotificationListWork(StatusManager.getMailWorkEnvironmentInstance()), handler);
    }

    /**
     * Back to the inbox only, at sign-out.
     */
    public synchronized void clear() {
        // The preferences are emptied and save is not called, so observers are not told. The last
        // sync time also resets, and the next construction rebuilds the default because no entry
        // is stored.
        mConfig = new NewMailSourceConfig();
        mConfig.changeToDefaultConfig();
        mPreferences.edit().clear().apply();
    }
}

package com.zalvono.dsmail.model.data;

import com.google.common.collect.Collections2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is a data model of the new mail source configuration.
 */
public class NewMailSourceConfig {
    @SerializedName("has_sync_config_to_server")
    private boolean mHasSyncConfigToServer;
    @SerializedName("mailbox_id_list")
    private List<Integer> mMailboxIdList;
    @SerializedName("label_id_list")
    private List<Integer> mLabelIdList;
    @SerializedName("with_star")
    private boolean mWithStar = false;
    @SerializedName("with_important")
    private boolean mWithImportant = false;
    @SerializedName("last_sync_time")
    private long mLastSyncTime;

    public NewMailSourceConfig() {
        mMailboxIdList = new ArrayList<>();
        mLabelIdList = new ArrayList<>();

        mMailboxIdList.clear();
        mLabelIdList.clear();
    }

    public boolean hasSyncConfigToServer() {
        return mHasSyncConfigToServer;
    }

    public void setHasSyncConfigToServer(boolean hasSyncConfigToServer) {
        this.mHasSyncConfigToServer = hasSyncConfigToServer;
    }

    public void changeToDefaultConfig() {
        List<Integer> tempInboxIdList = new ArrayList<>();
        tempInboxIdList.add(MailboxInfo.INBOX.getId());

        setWithStar(false);
        setWithImportant(false);
        setMailboxIds(tempInboxIdList);
        setLabelIds(new ArrayList<Integer>()); // Setup empty list of labels
        setLastSyncTime(0);
        mHasSyncConfigToServer = false;
    }

    private boolean isDefaultConfig() {
        List<Integer> tempInboxIdList = new ArrayList<>();
        tempInboxIdList.add(MailboxInfo.INBOX.getId());

        return isWithStar() == false
                && isWithImportant() == false
                && getMailboxIdList().equals(tempInboxIdList)
                && getLabelIdList().isEmpty();
    }

    private boolean isEmpty() {
        return isWithStar() == false
                && isWithImportant() == false
                && getMailboxIdList().isEmpty()
                && getLabelIdList().isEmpty();
    }

    public boolean isDefaultOrEmptyConfig() {
        return isEmpty() || isDefaultConfig();
    }

    public List<DataSourceConfigItem> convertToDataSourceConfigItemList() {
        List<DataSourceConfigItem> dataSourceConfigItemList = new ArrayList<>();

        if (isWithStar()) {
            dataSourceConfigItemList.add(new DataSourceConfigItem(DataSourceInfo.generateByStar(), true));
        }

        if (isWithImportant()) {
            dataSourceConfigItemList.add(new DataSourceConfigItem(DataSourceInfo.generateByImportant(), true));
        }

        List<DataSourceConfigItem> mailboxConfigItemList = new ArrayList<>(Collections2.transform(getMailboxIdList(), mailboxId -> new DataSourceConfigItem(DataSourceInfo.generateByMailbox(mailboxId), true)));
        dataSourceConfigItemList.addAll(mailboxConfigItemList);

        List<DataSourceConfigItem> labelConfigItemList = new ArrayList<>(Collections2.transform(getLabelIdList(), labelId -> new DataSourceConfigItem(DataSourceInfo.generateByLabel(labelId), true)));
        dataSourceConfigItemList.addAll(labelConfigItemList);

        return dataSourceConfigItemList;
    }

    public boolean isWithStar() {
        return mWithStar;
    }

    public boolean isWithImportant() {
        return mWithImportant;
    }

    public List<Integer> getMailboxIdList() {
        return mMailboxIdList;
    }

    public List<Integer> getLabelIdList() {
        return mLabelIdList;
    }

    public long getLastSyncTime() {
        return mLastSyncTime;
    }

    public void setWithStar(boolean withStar) {
        mWithStar = withStar;
    }

    public void setWithImportant(boolean withImportant) {
        mWithImportant = withImportant;
    }

    public void setMailboxIds(Collection<Integer> mailboxIds) {
        mMailboxIdList.clear();
        mMailboxIdList.addAll(mailboxIds);
    }

    public void setLabelIds(Collection<Integer> labelIds) {
        mLabelIdList.clear();
        mLabelIdList.addAll(labelIds);
    }

    public void setLastSyncTime(long lastSyncTime) {
        mLastSyncTime = lastSyncTime;
    }
}

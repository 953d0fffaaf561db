package com.zalvono.dsmail.model.runtime;

import com.zalvono.dsmail.model.data.NewMailSourceConfig;

import java.util.List;

/**
 * Which lists new mail is notified for (at first only the inbox) and when new mail was last
 * looked for.
 */
public class NewMailSourceConfigManager {
    private final NewMailSourceConfig mConfig = new NewMailSourceConfig();

    public NewMailSourceConfigManager() {
        mConfig.changeToDefaultConfig();
    }

    public long getLastSyncTime() {
        return mConfig.getLastSyncTime();
    }

    public List<Integer> getMailboxIdList() {
        return mConfig.getMailboxIdList();
    }

    public List<Integer> getLabelIdList() {
        return mConfig.getLabelIdList();
    }

    public boolean isWithStar() {
        return mConfig.isWithStar();
    }
}

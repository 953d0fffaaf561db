package com.zalvono.dsmail.model.push;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;
import com.zalvono.sylib.switchaccount.history.ShareHistoryManager;

import java.util.Locale;

/**
 * Names the accounts that pushes are paired for: a ds account id is the account and the address
 * it signs in at; a push carries the id of its account.
 */
public class PushRecordHelper {
    /**
     * The signed-in account's id, or null when no one is signed in.
     */
    public static String getCurrentDsAccountId() {
        MailWorkEnvironment environment = StatusManager.getMailWorkEnvironmentInstance();
        if (!environment.isLogin() || environment.getAccount() == null) {
            return null;
        }
        return environment.getAccount().toLowerCase(Locale.ROOT) + "@" + environment.getAddress();
    }

    public static boolean isCurrentAccount(String dsAccountId) {
        return dsAccountId != null && dsAccountId.equals(getCurrentDsAccountId());
    }

    /**
     * Remembers the signed-in account among the device's accounts, when it pairs.
     */
    public static void recordCurrentAccount() {
        String dsAccountId = getCurrentDsAccountId();
        if (dsAccountId != null) {
            MailWorkEnvironment environment = StatusManager.getMailWorkEnvironmentInstance();
            ShareHistoryManager.getInstance(App.getInstance()).saveHistory(dsAccountId.hashCode(), environment.getAccount(), environment.getAddress());
        }
    }

    /**
     * The history record of the account with this id, or null when the device has none.
     */
    public static Integer getRecordHashToSwitch(String dsAccountId) {
        if (dsAccountId == null || ShareHistoryManager.getInstance(App.getInstance()).getHistory(dsAccountId.hashCode()) == null) {
            return null;
        }
        return dsAccountId.hashCode();
    }
}

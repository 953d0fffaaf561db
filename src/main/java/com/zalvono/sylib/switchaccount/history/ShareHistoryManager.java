/*
 * Keeps one History per hash in a process-wide singleton map; all access is synchronized on the
 * instance.
 */
package com.zalvono.sylib.switchaccount.history;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The accounts signed in on this device, by record hash, each with its account name and the address the user typed.
 */
public class ShareHistoryManager {
    private static ShareHistoryManager sInstance;

    /**
     * Held in memory only, so entries are gone when the process ends.
     */
    private final Map<Integer, History> mHistoryMap = new HashMap<>();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static synchronized ShareHistoryManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShareHistoryManager();
        }
        return sInstance;
    }

    public synchronized void saveHistory(int hash, String account, String userInputAddress) {
        // Saving under a hash already present replaces its History.
        mHistoryMap.put(hash, new History(account, userInputAddress));
    }

    public synchronized History getHistory(int hash) {
        // Null when nothing was saved under the hash.
        return mHistoryMap.get(hash);
    }

    /**
     * Immutable record of the account and the address as typed.
     */
    public static class History {
        private final String mAccount;
        private final String mUserInputAddress;

        History(String account, String userInputAddress) {
            mAccount = account;
            mUserInputAddress = userInputAddress;
        }

        public String getAccount() {
            return mAccount;
        }

        public String getUserInputAddress() {
            return mUserInputAddress;
        }
    }
}

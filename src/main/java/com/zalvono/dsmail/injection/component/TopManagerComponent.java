package com.zalvono.dsmail.injection.component;

import android.content.Context;

import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.NewMailManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;

/**
 * The managers that live as long as the app, each made once, on first use.
 */
public class TopManagerComponent {
    private final Context mContext;
    private MailWorkEnvironment mMailWorkEnvironment;
    private CacheManager mCacheManager;
    private AccountManager mAccountManager;
    private NewMailManager mNewMailManager;

    public TopManagerComponent(Context context) {
        mContext = context;
    }

    public synchronized MailWorkEnvironment mailWorkEnvironment() {
        if (mMailWorkEnvironment == null) {
            mMailWorkEnvironment = new MailWorkEnvironment(mContext, PreferenceUtilities.getConnectionFileName(mContext));
        }
        return mMailWorkEnvironment;
    }

    public synchronized CacheManager cacheManager() {
        if (mCacheManager == null) {
            mCacheManager = new CacheManager(mContext);
        }
        return mCacheManager;
    }

    public synchronized AccountManager accountManager() {
        if (mAccountManager == null) {
            mAccountManager = new AccountManager();
        }
        return mAccountManager;
    }

    public synchronized NewMailManager newMailManager() {
        if (mNewMailManager == null) {
            mNewMailManager = new NewMailManager();
        }
        return mNewMailManager;
    }
}

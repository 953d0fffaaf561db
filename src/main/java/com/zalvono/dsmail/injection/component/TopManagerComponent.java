package com.zalvono.dsmail.injection.component;

import android.content.Context;

import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.BackgroundSyncManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.LoginManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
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
    private LoginManager mLoginManager;
    private AccountManager mAccountManager;
    private MailPlusServerInfoManager mMailPlusServerInfoManager;
    private BackgroundSyncManager mBackgroundSyncManager;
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

    public synchronized LoginManager loginManager() {
        if (mLoginManager == null) {
            mLoginManager = new LoginManager(mContext, mailWorkEnvironment());
        }
        return mLoginManager;
    }

    public synchronized AccountManager accountManager() {
        if (mAccountManager == null) {
            mAccountManager = new AccountManager(mContext);
        }
        return mAccountManager;
    }

    public synchronized MailPlusServerInfoManager mailPlusServerInfoManager() {
        if (mMailPlusServerInfoManager == null) {
            mMailPlusServerInfoManager = new MailPlusServerInfoManager(mContext);
        }
        return mMailPlusServerInfoManager;
    }

    public synchronized BackgroundSyncManager backgroundSyncManager() {
        if (mBackgroundSyncManager == null) {
            mBackgroundSyncManager = new BackgroundSyncManager(mContext);
        }
        return mBackgroundSyncManager;
    }

    public synchronized NewMailManager newMailManager() {
        if (mNewMailManager == null) {
            mNewMailManager = new NewMailManager();
        }
        return mNewMailManager;
    }
}

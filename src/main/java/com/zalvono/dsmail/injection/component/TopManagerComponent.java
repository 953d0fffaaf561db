package com.zalvono.dsmail.injection.component;

import android.content.Context;

import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;

/**
 * The managers that live as long as the app, each made once, on first use.
 */
public class TopManagerComponent {
    private final Context mContext;
    private MailWorkEnvironment mMailWorkEnvironment;
    private CacheManager mCacheManager;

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
}

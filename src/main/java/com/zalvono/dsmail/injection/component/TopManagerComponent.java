/*
 * Holds the app-wide managers; each is built on its first getter call and the same instance is
 * returned on every later call. Every getter is synchronized on this component, and because Java
 * monitors are reentrant, one getter may call another, as loginManager does with
 * mailWorkEnvironment. The new-mail and notification-display managers are tied together: whichever
 * is asked for first, the new-mail manager ends up holding the display manager this component
 * returns. The inject methods pass method references as providers, so a manager is built only when
 * the injector asks for it.
 */
package com.zalvono.dsmail.injection.component;

import android.content.Context;
import android.os.Build;

import com.zalvono.dsmail.injection.module.TopManagerModule;
import com.zalvono.dsmail.injection.module.TopManagerModule_ProvideNotificationDisplayManagerRequireNFactory;
import com.zalvono.dsmail.model.notification.NotificationDisplayManager;
import com.zalvono.dsmail.model.notification.NotificationDisplayManagerBelowN;
import com.zalvono.dsmail.model.push.PushNotificationManager;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.BackgroundSyncManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.LoginManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.NewMailManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.work.environment.MailWorkEnvironment;
import com.zalvono.dsmail.services.GcmTaskIntentService;
import com.zalvono.dsmail.services.GcmTaskIntentService_MembersInjector;
import com.zalvono.dsmail.services.TaskIntentService;
import com.zalvono.dsmail.services.TaskIntentService_MembersInjector;

/**
 * The managers that live as long as the app, each made once, on first use.
 */
public class TopManagerComponent {
    /**
     * This is whatever context the creator passed in, and every manager built here receives this
     * same one.
     */
    private final Context mContext;
    private MailWorkEnvironment mMailWorkEnvironment;
    private CacheManager mCacheManager;
    private LoginManager mLoginManager;
    private AccountManager mAccountManager;
    private MailPlusServerInfoManager mMailPlusServerInfoManager;
    private BackgroundSyncManager mBackgroundSyncManager;
    private NewMailManager mNewMailManager;
    private NotificationDisplayManager mNotificationDisplayManager;
    private PushNotificationManager mPushNotificationManager;

    public TopManagerComponent(Context context) {
        mContext = context;
    }

    public synchronized MailWorkEnvironment mailWorkEnvironment() {
        if (mMailWorkEnvironment == null) {
            // The connection file name is read from preferences only on this first build; later
            // calls keep the environment made then.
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
            // The field is stored before the display manager is asked for. The nested call into
            // notificationDisplayManager may call back into this getter, and it then finds the
            // field set and returns it instead of building a second one.
            mNewMailManager = new NewMailManager(mContext);
            notificationDisplayManager();
        }
        return mNewMailManager;
    }

    /**
     * The new-mail notifications: one a mail from Android N on, one for all before it.
     */
    public synchronized NotificationDisplayManager notificationDisplayManager() {
        if (mNotificationDisplayManager == null) {
            // From Android N on, the module builds the display manager and attaches it to the
            // new-mail manager itself; below N, it is attached here. Example: if this is called
            // first below N, the field is set to the new manager. Then newMailManager() builds the
            // new-mail manager, whose nested call here returns that same field, and the attach
            // follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mNotificationDisplayManager = TopManagerModule_ProvideNotificationDisplayManagerRequireNFactory
                        .create(new TopManagerModule(mContext), this::newMailManager).get();
            } else {
                mNotificationDisplayManager = new NotificationDisplayManagerBelowN(mContext);
                newMailManager().setNotificationDisplayManager(mNotificationDisplayManager);
            }
        }
        return mNotificationDisplayManager;
    }

    public synchronized PushNotificationManager pushNotificationManager() {
        if (mPushNotificationManager == null) {
            mPushNotificationManager = new PushNotificationManager(mContext);
        }
        return mPushNotificationManager;
    }

    /**
     * The managers are passed as method references, so each is built or fetched under this
     * component's lock only when the injector calls it.
     */
    public void inject(TaskIntentService service) {
        TaskIntentService_MembersInjector.create(this::loginManager, this::mailPlusServerInfoManager, this::mailWorkEnvironment)
                .injectMembers(service);
    }

    public void inject(GcmTaskIntentService service) {
        GcmTaskIntentService_MembersInjector.create(this::loginManager).injectMembers(service);
    }
}

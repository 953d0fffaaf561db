/*
 * Builds SingleMessageController instances for Dagger from six providers. The static create method
 * stores the providers. Each get() then resolves every provider and passes the values to
 * newInstance, which calls the controller constructor with them in the same order. newInstance
 * also lets code that already holds the six dependencies build a controller without providers.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;

import com.zalvono.dsmail.model.pgp.PgpManager;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SingleMessageController_Factory implements Factory<SingleMessageController> {
  private final Provider<Context> mContextProvider;

  private final Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<CacheManager> mCacheManagerProvider;

  private final Provider<DataSetManager> mDataSetManagerProvider;

  private final Provider<PgpManager> mPgpManagerProvider;

  public SingleMessageController_Factory(Provider<Context> mContextProvider,
      Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<DataSetManager> mDataSetManagerProvider,
      Provider<PgpManager> mPgpManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mMailPlusServerInfoManagerProvider = mMailPlusServerInfoManagerProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mCacheManagerProvider = mCacheManagerProvider;
    this.mDataSetManagerProvider = mDataSetManagerProvider;
    this.mPgpManagerProvider = mPgpManagerProvider;
  }

  @Override
  public SingleMessageController get() {
    // Every call resolves all six providers again. Whether two controllers share a manager
    // therefore depends on how each provider is scoped, not on this factory.
    return newInstance(mContextProvider.get(), mMailPlusServerInfoManagerProvider.get(), mAccountManagerProvider.get(), mCacheManagerProvider.get(), mDataSetManagerProvider.get(), mPgpManagerProvider.get());
  }

  public static SingleMessageController_Factory create(
      Provider<Context> mContextProvider,
      Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<CacheManager> mCacheManagerProvider,
      Provider<DataSetManager> mDataSetManagerProvider,
      Provider<PgpManager> mPgpManagerProvider) {
    return new SingleMessageController_Factory(mContextProvider, mMailPlusServerInfoManagerProvider, mAccountManagerProvider, mCacheManagerProvider, mDataSetManagerProvider, mPgpManagerProvider);
  }

  /**
   * The parameter order must match the SingleMessageController constructor exactly, because values
   * are passed by position. For example, swapping the cache and data-set arguments would still
   * compile only if the types matched.
   */
  public static SingleMessageController newInstance(Context context,
      MailPlusServerInfoManager mailPlusServerInfoManager, AccountManager accountManager,
      CacheManager cacheManager, DataSetManager dataSetManager, PgpManager pgpManager) {
    return new SingleMessageController(context, mailPlusServerInfoManager, accountManager, cacheManager, dataSetManager, pgpManager);
  }
}

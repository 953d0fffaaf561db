/*
 * Fills the six manager fields of a MessagePageFragment, covering cache, data set, account, PGP,
 * server info and mailbox, from Dagger Provider objects. create builds the injector with one
 * provider per field, and injectMembers calls get on each provider and writes the results into the
 * fragment. Each injection calls get again, so whether two fragments share a manager depends on
 * the provider, not on this class. The static inject methods assign a single field from a
 * caller-supplied provider without building an injector.
 */
package com.zalvono.dsmail.fragments;

import com.zalvono.dsmail.model.pgp.PgpManager;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagePageFragment_MembersInjector implements MembersInjector<MessagePageFragment> {
  private final Provider<CacheManager> mCacheManagerProvider;
  private final Provider<DataSetManager> mDataSetManagerProvider;
  private final Provider<AccountManager> mAccountManagerProvider;
  private final Provider<PgpManager> mPgpManagerProvider;
  private final Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider;
  private final Provider<MailboxManager> mMailboxManagerProvider;

  public MessagePageFragment_MembersInjector(Provider<CacheManager> mCacheManagerProvider, Provider<DataSetManager> mDataSetManagerProvider, Provider<AccountManager> mAccountManagerProvider, Provider<PgpManager> mPgpManagerProvider, Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider, Provider<MailboxManager> mMailboxManagerProvider) {  

    // These checks hold only when assertions are enabled. Otherwise a null provider is accepted
    // here and surfaces as a NullPointerException at the first injectMembers call.
    assert mCacheManagerProvider != null;
    this.mCacheManagerProvider = mCacheManagerProvider;
    assert mDataSetManagerProvider != null;
    this.mDataSetManagerProvider = mDataSetManagerProvider;
    assert mAccountManagerProvider != null;
    this.mAccountManagerProvider = mAccountManagerProvider;
    assert mPgpManagerProvider != null;
    this.mPgpManagerProvider = mPgpManagerProvider;
    assert mMailPlusServerInfoManagerProvider != null;
    this.mMailPlusServerInfoManagerProvider = mMailPlusServerInfoManagerProvider;
    assert mMailboxManagerProvider != null;
    this.mMailboxManagerProvider = mMailboxManagerProvider;
  }

  public static MembersInjector<MessagePageFragment> create(Provider<CacheManager> mCacheManagerProvider, Provider<DataSetManager> mDataSetManagerProvider, Provider<AccountManager> mAccountManagerProvider, Provider<PgpManager> mPgpManagerProvider, Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider, Provider<MailboxManager> mMailboxManagerProvider) {  
      return new MessagePageFragment_MembersInjector(mCacheManagerProvider, mDataSetManagerProvider, mAccountManagerProvider, mPgpManagerProvider, mMailPlusServerInfoManagerProvider, mMailboxManagerProvider);
  }

  @Override
  public void injectMembers(MessagePageFragment instance) {  
    // Rejecting null here gives a clear message and ensures no provider's get runs for a missing
    // target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments follow the field order above. An exception from any provider stops the sequence,
    // which leaves earlier fields set and later ones untouched, so a fragment can end up partly
    // injected.
    instance.mCacheManager = mCacheManagerProvider.get();
    instance.mDataSetManager = mDataSetManagerProvider.get();
    instance.mAccountManager = mAccountManagerProvider.get();
    // The PGP and server-info managers come from their own providers like the others. Nothing here
    // orders or links them beyond the sequence of calls.
    instance.mPgpManager = mPgpManagerProvider.get();
    instance.mMailPlusServerInfoManager = mMailPlusServerInfoManagerProvider.get();
    instance.mMailboxManager = mMailboxManagerProvider.get();
  }

  /**
   * The single-field helpers skip the null check done in injectMembers, so a null instance fails
   * with a NullPointerException on assignment.
   */
  public static void injectMCacheManager(MessagePageFragment instance, Provider<CacheManager> mCacheManagerProvider) {  
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  public static void injectMDataSetManager(MessagePageFragment instance, Provider<DataSetManager> mDataSetManagerProvider) {  
    instance.mDataSetManager = mDataSetManagerProvider.get();
  }

  public static void injectMAccountManager(MessagePageFragment instance, Provider<AccountManager> mAccountManagerProvider) {  
    instance.mAccountManager = mAccountManagerProvider.get();
  }

  public static void injectMPgpManager(MessagePageFragment instance, Provider<PgpManager> mPgpManagerProvider) {  
    instance.mPgpManager = mPgpManagerProvider.get();
  }

  public static void injectMMailPlusServerInfoManager(MessagePageFragment instance, Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider) {  
    instance.mMailPlusServerInfoManager = mMailPlusServerInfoManagerProvider.get();
  }

  /**
   * The mailbox field is set last in injectMembers, so it is the first left unset if an earlier
   * provider throws.
   */
  public static void injectMMailboxManager(MessagePageFragment instance, Provider<MailboxManager> mMailboxManagerProvider) {  
    instance.mMailboxManager = mMailboxManagerProvider.get();
  }
}

/*
 * Fills the four manager fields of a MessageListPageFragment from Dagger Provider objects. The
 * constructor, reached through create, keeps one provider per field. injectMembers calls get on
 * each provider in turn and assigns the result to the matching fragment field. Every call repeats
 * those get calls, and the provider decides whether that returns a new or a shared object. The
 * static inject methods set a single field from a provider the caller passes in, and need no
 * injector instance.
 */
package com.zalvono.dsmail.fragments;

import com.zalvono.dsmail.model.action.ActionHelper;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.runtime.MailboxManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageListPageFragment_MembersInjector implements MembersInjector<MessageListPageFragment> {
  private final Provider<CacheManager> mCacheManagerProvider;
  private final Provider<DataSetManager> mDataSetManagerProvider;
  private final Provider<MailboxManager> mMailboxManagerProvider;
  private final Provider<ActionHelper> mActionHelperProvider;

  public MessageListPageFragment_MembersInjector(Provider<CacheManager> mCacheManagerProvider, Provider<DataSetManager> mDataSetManagerProvider, Provider<MailboxManager> mMailboxManagerProvider, Provider<ActionHelper> mActionHelperProvider) {  

    // Assertions run only when enabled, for example with -ea. With them off, a null provider is
    // stored as is and fails later with a NullPointerException when injectMembers calls get on it.
    assert mCacheManagerProvider != null;
    this.mCacheManagerProvider = mCacheManagerProvider;
    assert mDataSetManagerProvider != null;
    this.mDataSetManagerProvider = mDataSetManagerProvider;
    assert mMailboxManagerProvider != null;
    this.mMailboxManagerProvider = mMailboxManagerProvider;
    assert mActionHelperProvider != null;
    this.mActionHelperProvider = mActionHelperProvider;
  }

  public static MembersInjector<MessageListPageFragment> create(Provider<CacheManager> mCacheManagerProvider, Provider<DataSetManager> mDataSetManagerProvider, Provider<MailboxManager> mMailboxManagerProvider, Provider<ActionHelper> mActionHelperProvider) {  
      return new MessageListPageFragment_MembersInjector(mCacheManagerProvider, mDataSetManagerProvider, mMailboxManagerProvider, mActionHelperProvider);
  }

  @Override
  public void injectMembers(MessageListPageFragment instance) {  
    // A null fragment is rejected up front with an explicit message, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one after another in this order. If a provider's get throws, the fields
    // already assigned keep their new values and the later ones keep whatever they held before.
    instance.mCacheManager = mCacheManagerProvider.get();
    instance.mDataSetManager = mDataSetManagerProvider.get();
    instance.mMailboxManager = mMailboxManagerProvider.get();
    instance.mActionHelper = mActionHelperProvider.get();
  }

  /**
   * These helpers set one field only and make no null check on instance, so a null fragment raises
   * a NullPointerException at the assignment.
   */
  public static void injectMCacheManager(MessageListPageFragment instance, Provider<CacheManager> mCacheManagerProvider) {  
    instance.mCacheManager = mCacheManagerProvider.get();
  }

  public static void injectMDataSetManager(MessageListPageFragment instance, Provider<DataSetManager> mDataSetManagerProvider) {  
    instance.mDataSetManager = mDataSetManagerProvider.get();
  }

  public static void injectMMailboxManager(MessageListPageFragment instance, Provider<MailboxManager> mMailboxManagerProvider) {  
    instance.mMailboxManager = mMailboxManagerProvider.get();
  }

  public static void injectMActionHelper(MessageListPageFragment instance, Provider<ActionHelper> mActionHelperProvider) {  
    instance.mActionHelper = mActionHelperProvider.get();
  }
}

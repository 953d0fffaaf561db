/*
 * Takes two providers and, on each injectMembers call, assigns the fragment's mContext and
 * mNotificationPreferenceHelper from them. The static create method only forwards to the
 * constructor. Each call asks both providers again, so the fragment gets whatever instances they
 * hand out at that moment.
 */
package com.zalvono.dsmail.fragments;

import android.content.Context;

import com.zalvono.dsmail.model.preference.NotificationPreferenceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector (written in the generated form) that fills the context and the
 * notification preferences of a NotificationMethodFragment.
 */
public final class NotificationMethodFragment_MembersInjector implements MembersInjector<NotificationMethodFragment> {
  private final Provider<Context> mContextProvider;
  private final Provider<NotificationPreferenceHelper> mNotificationPreferenceHelperProvider;

  public NotificationMethodFragment_MembersInjector(Provider<Context> mContextProvider,
      Provider<NotificationPreferenceHelper> mNotificationPreferenceHelperProvider) {
    this.mContextProvider = mContextProvider;
    this.mNotificationPreferenceHelperProvider = mNotificationPreferenceHelperProvider;
  }

  public static MembersInjector<NotificationMethodFragment> create(Provider<Context> mContextProvider,
      Provider<NotificationPreferenceHelper> mNotificationPreferenceHelperProvider) {
    return new NotificationMethodFragment_MembersInjector(mContextProvider, mNotificationPreferenceHelperProvider);
  }

  @Override
  public void injectMembers(NotificationMethodFragment instance) {
    // The fields are assigned directly, so the fragment must not declare them private, and this
    // must run before the fragment first reads them.
    instance.mContext = mContextProvider.get();
    instance.mNotificationPreferenceHelper = mNotificationPreferenceHelperProvider.get();
  }
}

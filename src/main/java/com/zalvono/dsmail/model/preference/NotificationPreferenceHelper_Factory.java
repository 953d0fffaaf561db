/*
 * Dagger Factory for NotificationPreferenceHelper that takes its Context from a Provider. get
 * resolves the provider on every call and passes the result to newInstance. Each get therefore
 * builds a new helper.
 */
package com.zalvono.dsmail.model.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationPreferenceHelper_Factory implements Factory<NotificationPreferenceHelper> {
  private final Provider<Context> contextProvider;

  public NotificationPreferenceHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationPreferenceHelper get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Static entry point that only wraps the provider. No Context is requested until get runs.
   */
  public static NotificationPreferenceHelper_Factory create(Provider<Context> contextProvider) {
    return new NotificationPreferenceHelper_Factory(contextProvider);
  }

  public static NotificationPreferenceHelper newInstance(Context context) {
    return new NotificationPreferenceHelper(context);
  }
}

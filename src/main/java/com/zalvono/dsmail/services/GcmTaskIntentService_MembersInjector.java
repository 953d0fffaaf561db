/*
 * Fills GcmTaskIntentService's injected login-manager field from a provider. Each injection calls
 * the provider's get, so whether services share one LoginManager depends on how the provider is
 * scoped. injectMembers rejects a null target with NullPointerException; the static
 * injectMLoginManager has no null check of its own.
 */
package com.zalvono.dsmail.services;

import com.zalvono.dsmail.model.runtime.LoginManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GcmTaskIntentService_MembersInjector implements MembersInjector<GcmTaskIntentService> {
  private final Provider<LoginManager> mLoginManagerProvider;

  public GcmTaskIntentService_MembersInjector(Provider<LoginManager> mLoginManagerProvider) {  
    assert mLoginManagerProvider != null;
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  public static MembersInjector<GcmTaskIntentService> create(Provider<LoginManager> mLoginManagerProvider) {  
      return new GcmTaskIntentService_MembersInjector(mLoginManagerProvider);
  }

  @Override
  public void injectMembers(GcmTaskIntentService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This direct write works because mLoginManager is package-private and this class is in the
    // same package.
    instance.mLoginManager = mLoginManagerProvider.get();
  }

  public static void injectMLoginManager(GcmTaskIntentService instance, Provider<LoginManager> mLoginManagerProvider) {
    instance.mLoginManager = mLoginManagerProvider.get();
  }
}

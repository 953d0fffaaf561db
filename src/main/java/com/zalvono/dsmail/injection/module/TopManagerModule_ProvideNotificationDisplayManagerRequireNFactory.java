/*
 * Supplies a NotificationDisplayManagerRequireN to Dagger. It takes a NewMailManager from the
 * injected provider, hands it to the module's provide method and rejects a null result.
 */
package com.zalvono.dsmail.injection.module;

import com.zalvono.dsmail.model.notification.NotificationDisplayManagerRequireN;
import com.zalvono.dsmail.model.runtime.NewMailManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TopManagerModule_ProvideNotificationDisplayManagerRequireNFactory implements Factory<NotificationDisplayManagerRequireN> {
  private final TopManagerModule module;

  private final Provider<NewMailManager> newMailManagerProvider;

  public TopManagerModule_ProvideNotificationDisplayManagerRequireNFactory(
      TopManagerModule module, Provider<NewMailManager> newMailManagerProvider) {
    this.module = module;
    this.newMailManagerProvider = newMailManagerProvider;
  }

  @Override
  public NotificationDisplayManagerRequireN get() {
    // There is no caching here, so each call fetches a NewMailManager from the provider and asks
    // the module for a new result.
    return provideNotificationDisplayManagerRequireN(module, newMailManagerProvider.get());
  }

  public static TopManagerModule_ProvideNotificationDisplayManagerRequireNFactory create(
      TopManagerModule module, Provider<NewMailManager> newMailManagerProvider) {
    return new TopManagerModule_ProvideNotificationDisplayManagerRequireNFactory(module, newMailManagerProvider);
  }

  /**
   * A static entry point that can be used without a factory instance. Preconditions.checkNotNull
   * throws a NullPointerException carrying this message if the module returns null.
   */
  public static NotificationDisplayManagerRequireN provideNotificationDisplayManagerRequireN(
      TopManagerModule instance, NewMailManager newMailManager) {
    return Preconditions.checkNotNull(instance.provideNotificationDisplayManagerRequireN(newMailManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

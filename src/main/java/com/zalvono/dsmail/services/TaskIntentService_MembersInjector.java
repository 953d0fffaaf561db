/*
 * Fills a TaskIntentService's three provider fields from the providers Dagger passes to create.
 * Only providers are stored, so no login manager, server info manager or work environment is built
 * at injection; each one is obtained when the service calls get. The fields are set by plain
 * assignment, so they must stay visible to this package.
 */
package com.zalvono.dsmail.services;

import com.zalvono.dsmail.model.runtime.LoginManager;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector (written in the generated form) that gives a TaskIntentService the
 * providers of its managers.
 */
public final class TaskIntentService_MembersInjector implements MembersInjector<TaskIntentService> {
  private final Provider<LoginManager> mLoginManagerProvider;
  private final Provider<MailPlusServerInfoManager> mServerInfoManagerProvider;
  private final Provider<? extends WorkEnvironment> mWorkEnvironmentProvider;

  public TaskIntentService_MembersInjector(Provider<LoginManager> mLoginManagerProvider,
      Provider<MailPlusServerInfoManager> mServerInfoManagerProvider, Provider<? extends WorkEnvironment> mWorkEnvironmentProvider) {
    this.mLoginManagerProvider = mLoginManagerProvider;
    this.mServerInfoManagerProvider = mServerInfoManagerProvider;
    this.mWorkEnvironmentProvider = mWorkEnvironmentProvider;
  }

  public static MembersInjector<TaskIntentService> create(Provider<LoginManager> mLoginManagerProvider,
      Provider<MailPlusServerInfoManager> mServerInfoManagerProvider, Provider<? extends WorkEnvironment> mWorkEnvironmentProvider) {
    return new TaskIntentService_MembersInjector(mLoginManagerProvider, mServerInfoManagerProvider, mWorkEnvironmentProvider);
  }

  @Override
  public void injectMembers(TaskIntentService instance) {
    instance.mLoginManagerProvider = mLoginManagerProvider;
    instance.mServerInfoManagerProvider = mServerInfoManagerProvider;
    // Unlike the other two, this field receives a method reference: a new provider whose every get
    // forwards to the wildcard provider.
    instance.mWorkEnvironmentProvider = mWorkEnvironmentProvider::get;
  }
}

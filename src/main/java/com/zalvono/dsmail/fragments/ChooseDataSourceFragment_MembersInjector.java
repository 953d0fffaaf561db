/*
 * Assigns the three dependencies of a ChooseDataSourceFragment from providers handed in once,
 * through create or the constructor. Each injectMembers call asks every provider for a value and
 * writes it straight into the fragment's fields. Those fields must therefore be visible to this
 * package, and they are set only when injection runs, not at construction.
 */
package com.zalvono.dsmail.fragments;

import com.zalvono.dsmail.adapters.ChooseDataSourceAdapter;
import com.zalvono.dsmail.model.runtime.MailPlusServerInfoManager;
import com.zalvono.dsmail.model.runtime.NewMailSourceConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector (written in the generated form) that fills the adapter and managers of
 * a ChooseDataSourceFragment.
 */
public final class ChooseDataSourceFragment_MembersInjector implements MembersInjector<ChooseDataSourceFragment> {
  private final Provider<ChooseDataSourceAdapter> mChooseDataSourceAdapterProvider;
  private final Provider<NewMailSourceConfigManager> mNewMailSourceConfigManagerProvider;
  private final Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider;

  public ChooseDataSourceFragment_MembersInjector(Provider<ChooseDataSourceAdapter> mChooseDataSourceAdapterProvider,
      Provider<NewMailSourceConfigManager> mNewMailSourceConfigManagerProvider,
      Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider) {
    this.mChooseDataSourceAdapterProvider = mChooseDataSourceAdapterProvider;
    this.mNewMailSourceConfigManagerProvider = mNewMailSourceConfigManagerProvider;
    this.mMailPlusServerInfoManagerProvider = mMailPlusServerInfoManagerProvider;
  }

  /**
   * Does nothing beyond the constructor; both take the providers in the same order.
   */
  public static MembersInjector<ChooseDataSourceFragment> create(Provider<ChooseDataSourceAdapter> mChooseDataSourceAdapterProvider,
      Provider<NewMailSourceConfigManager> mNewMailSourceConfigManagerProvider,
      Provider<MailPlusServerInfoManager> mMailPlusServerInfoManagerProvider) {
    return new ChooseDataSourceFragment_MembersInjector(mChooseDataSourceAdapterProvider, mNewMailSourceConfigManagerProvider,
        mMailPlusServerInfoManagerProvider);
  }

  /**
   * The fields stay null until this runs; each call replaces all three with what the providers
   * return at that moment.
   */
  @Override
  public void injectMembers(ChooseDataSourceFragment instance) {
    instance.mChooseDataSourceAdapter = mChooseDataSourceAdapterProvider.get();
    instance.mNewMailSourceConfigManager = mNewMailSourceConfigManagerProvider.get();
    instance.mMailPlusServerInfoManager = mMailPlusServerInfoManagerProvider.get();
  }
}

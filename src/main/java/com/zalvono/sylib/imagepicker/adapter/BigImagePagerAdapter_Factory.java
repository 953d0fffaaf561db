/*
 * Builds a new BigImagePagerAdapter on each get(), passing it the fragment its provider returns at
 * that moment. create wraps a provider without resolving it.
 */
package com.zalvono.sylib.imagepicker.adapter;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BigImagePagerAdapter_Factory implements Factory<BigImagePagerAdapter> {
  private final Provider<Fragment> fragmentProvider;

  public BigImagePagerAdapter_Factory(Provider<Fragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public BigImagePagerAdapter get() {
    return new BigImagePagerAdapter(fragmentProvider.get());
  }

  public static Factory<BigImagePagerAdapter> create(Provider<Fragment> fragmentProvider) {
    return new BigImagePagerAdapter_Factory(fragmentProvider);
  }
}

/*
 * Builds an ImageGridAdapter on each get() with the no-argument constructor. It then sets
 * mFragment and mMediaDatabaseHelper from their providers through the members injector, so the
 * returned adapter has both fields filled before use. Providers are resolved on every get, not
 * when the factory is created.
 */
package com.zalvono.sylib.imagepicker.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.sylib.imagepicker.data.MediaDatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageGridAdapter_Factory implements Factory<ImageGridAdapter> {
  private final Provider<Fragment> mFragmentProvider;

  private final Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider;

  public ImageGridAdapter_Factory(Provider<Fragment> mFragmentProvider,
      Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider) {
    this.mFragmentProvider = mFragmentProvider;
    this.mMediaDatabaseHelperProvider = mMediaDatabaseHelperProvider;
  }

  @Override
  public ImageGridAdapter get() {
    ImageGridAdapter instance = newImageGridAdapter();
    ImageGridAdapter_MembersInjector.injectMFragment(instance, mFragmentProvider.get());
    ImageGridAdapter_MembersInjector.injectMMediaDatabaseHelper(instance, mMediaDatabaseHelperProvider.get());
    return instance;
  }

  public static Factory<ImageGridAdapter> create(Provider<Fragment> mFragmentProvider,
      Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider) {
    return new ImageGridAdapter_Factory(mFragmentProvider, mMediaDatabaseHelperProvider);
  }

  /**
   * Constructs without injecting, so a caller using this alone must fill mFragment before rows
   * bind.
   */
  public static ImageGridAdapter newImageGridAdapter() {
    return new ImageGridAdapter();
  }
}

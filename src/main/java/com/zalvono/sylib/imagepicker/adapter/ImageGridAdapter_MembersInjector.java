/*
 * Assigns the two injected fields of an existing ImageGridAdapter. injectMembers pulls one value
 * from each provider and sets it. The static inject methods set a single field directly, and the
 * factory uses them after construction. The fields are package-private, which lets this
 * same-package class write them.
 */
package com.zalvono.sylib.imagepicker.adapter;

import androidx.fragment.app.Fragment;

import com.zalvono.sylib.imagepicker.data.MediaDatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageGridAdapter_MembersInjector implements MembersInjector<ImageGridAdapter> {
  private final Provider<Fragment> mFragmentProvider;

  private final Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider;

  public ImageGridAdapter_MembersInjector(Provider<Fragment> mFragmentProvider,
      Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider) {
    this.mFragmentProvider = mFragmentProvider;
    this.mMediaDatabaseHelperProvider = mMediaDatabaseHelperProvider;
  }

  public static MembersInjector<ImageGridAdapter> create(
      Provider<Fragment> mFragmentProvider,
      Provider<MediaDatabaseHelper> mMediaDatabaseHelperProvider) {
    return new ImageGridAdapter_MembersInjector(mFragmentProvider, mMediaDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(ImageGridAdapter instance) {
    injectMFragment(instance, mFragmentProvider.get());
    injectMMediaDatabaseHelper(instance, mMediaDatabaseHelperProvider.get());
  }

  public static void injectMFragment(ImageGridAdapter instance, Fragment mFragment) {
    instance.mFragment = mFragment;
  }

  public static void injectMMediaDatabaseHelper(ImageGridAdapter instance,
      MediaDatabaseHelper mMediaDatabaseHelper) {
    instance.mMediaDatabaseHelper = mMediaDatabaseHelper;
  }
}

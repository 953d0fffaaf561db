package com.zalvono.dsmail.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dsmail.R;

/**
 * Binds the empty state's image, text and root view, looked up inside the fragment's empty view.
 */
public class MessagePageFragment$EmptyViewBinding$$ViewBinder<T extends com.zalvono.dsmail.fragments.MessagePageFragment.EmptyViewBinding> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.empty_image, "field 'mEmptyImage'");
    target.mEmptyImage = finder.castView(view, R.id.empty_image, "field 'mEmptyImage'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = finder.castView(view, R.id.empty_text, "field 'mEmptyText'");
  }

  @Override
  public void unbind(T target) {
    // Clears the empty state's views when the binding is released.
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
  }
}

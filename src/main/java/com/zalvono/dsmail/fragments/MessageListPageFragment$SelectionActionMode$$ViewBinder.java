package com.zalvono.dsmail.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dsmail.R;

/**
 * Binds the action mode's spinner; findRequiredView fails if R.id.spinner is absent from the
 * source view.
 */
public class MessageListPageFragment$SelectionActionMode$$ViewBinder<T extends MessageListPageFragment.SelectionActionMode> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

  /**
   * Drops the spinner reference.
   */
  @Override public void unbind(T target) {
    target.spinner = null;
  }
}

/*
 * Sets the action mode's spinner from the source view as soon as it is constructed, and unbind
 * clears it again; a binding can be released only once.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;
import com.zalvono.lib.widget.ReSelectableSpinner;

/**
 * Binds the action mode's spinner; findRequiredView fails if R.id.spinner is absent from the
 * source view.
 */
public class MessageListPageFragment$SelectionActionMode_ViewBinding implements Unbinder {
  private MessageListPageFragment.SelectionActionMode target;

  public MessageListPageFragment$SelectionActionMode_ViewBinding(final MessageListPageFragment.SelectionActionMode target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or of
    // another type.
    view = Utils.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = Utils.castView(view, R.id.spinner, "field 'spinner'", ReSelectableSpinner.class);
  }

  /**
   * Drops the spinner reference.
   */
  @Override public void unbind() {
    MessageListPageFragment.SelectionActionMode target = this.target;
    // The target is nulled before the field, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
  }
}

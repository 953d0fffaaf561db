/*
 * Sets three fields of the empty-state holder from the source view in the constructor and nulls
 * them in unbind. The root is kept as a plain View, while the image and text are cast to their
 * widget types, so a view of the wrong type makes binding fail.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

/**
 * Binds the empty state's image, text and root view, looked up inside the fragment's empty view.
 */
public class MessagePageFragment$EmptyViewBinding_ViewBinding implements Unbinder {
  private MessagePageFragment.EmptyViewBinding target;

  public MessagePageFragment$EmptyViewBinding_ViewBinding(final MessagePageFragment.EmptyViewBinding target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    // No cast is needed here, as the field takes any View.
    target.mEmptyView = view;
    view = Utils.findRequiredView(source, R.id.empty_image, "field 'mEmptyImage'");
    target.mEmptyImage = Utils.castView(view, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = Utils.castView(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override public void unbind() {
    MessagePageFragment.EmptyViewBinding target = this.target;
    // Once cleared, a repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the empty state's views when the binding is released.
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
  }
}

/*
 * Hooks the notification source chooser's Cancel and Done buttons to the fragment's
 * entryOnClickCancel and entryOnClickDone. Both buttons are stored so that unbind can strip their
 * listeners again.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public final class ChooseNotificationSourceFragment_ViewBinding implements Unbinder {
  private ChooseNotificationSourceFragment target;

  private View view2131361898;

  private View view2131361901;

  public ChooseNotificationSourceFragment_ViewBinding(final ChooseNotificationSourceFragment target, View source) {
    this.target = target;

    View view;
    // Both ids must exist in the inflated layout, or construction throws.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'entryOnClickCancel'");
    view2131361898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'entryOnClickDone'");
    view2131361901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickDone();
      }
    });
  }

  @Override
  public void unbind() {
    // Only the first unbind succeeds; later calls throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners releases the fragment reference that each of them captures.
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
    view2131361901.setOnClickListener(null);
    view2131361901 = null;
  }
}

/*
 * Wires the item chooser's Cancel and Done buttons to the fragment's entryOnClickCancel and
 * entryOnClickDone through debouncing click listeners. Each button is kept in a field so that
 * unbind can detach its listener. Unbind may be called only once.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class ChooseItemFragment_ViewBinding implements Unbinder {
  private ChooseItemFragment target;

  private View view2131361898;

  private View view2131361901;

  public ChooseItemFragment_ViewBinding(final ChooseItemFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'entryOnClickCancel'");
    view2131361898 = view;
    // The listener captures target directly, so it keeps calling the fragment until unbind removes
    // it.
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
    // A repeat unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their hold on the fragment.
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
    view2131361901.setOnClickListener(null);
    view2131361901 = null;
  }
}

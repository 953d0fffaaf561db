/*
 * Connects the setting and cancel buttons of a SignaturePromoteFragment layout to onClickSetting()
 * and onClickCancel(). Each button must exist in the layout or construction throws. Each gets a
 * debounced click listener, which unbind() later removes before clearing the stored views and the
 * fragment reference.
 */
package com.zalvono.dsmail.fragments;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

@SuppressLint("NonConstantResourceId")
public final class SignaturePromoteFragment_ViewBinding implements Unbinder {
  private SignaturePromoteFragment target;

  private View view2131361860;

  private View view2131361861;

  @UiThread
  public SignaturePromoteFragment_ViewBinding(final SignaturePromoteFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the handler in the exception thrown when this button is missing.
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onClickSetting'");
    view2131361860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    view2131361861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignaturePromoteFragment target = this.target;
    // unbind() may run once; a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131361860.setOnClickListener(null);
    view2131361860 = null;
    view2131361861.setOnClickListener(null);
    view2131361861 = null;
  }
}

/*
 * Wires three views of a ManageSignatureFragment layout to its click handlers and undoes that
 * wiring on unbind(). The constructor finds each required view, stores it in a field and attaches
 * a debounced listener. unbind() clears the fragment reference first, then removes each listener
 * and nulls each field.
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
public final class ManageSignatureFragment_ViewBinding implements Unbinder {
  private ManageSignatureFragment target;

  private View view2131362236;

  private View view2131362380;

  private View view2131362381;

  @UiThread
  public ManageSignatureFragment_ViewBinding(final ManageSignatureFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the quoted method if this view is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_mobile_signature, "method 'entryOnClickMobileSignature'");
    view2131362236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickMobileSignature();
      }
    });
    // The title and the value view below both call entryOnClickSender(), so tapping either part of
    // the sender row does the same thing.
    view = Utils.findRequiredView(source, R.id.sender_address_title, "method 'entryOnClickSender'");
    view2131362380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickSender();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sender, "method 'entryOnClickSender'");
    view2131362381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickSender();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageSignatureFragment target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362236.setOnClickListener(null);
    view2131362236 = null;
    view2131362380.setOnClickListener(null);
    view2131362380 = null;
    view2131362381.setOnClickListener(null);
    view2131362381 = null;
  }
}

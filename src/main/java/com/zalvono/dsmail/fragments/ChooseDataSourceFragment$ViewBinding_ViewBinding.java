/*
 * Binds the list and button container of ChooseDataSourceFragment's inner ViewBinding holder and
 * sends the cancel and done clicks to that holder's methods. Neither button is stored on the
 * holder. The view fields here keep them only so unbind can remove their listeners. unbind clears
 * the holder's fields and may run once; a second call throws.
 */
package com.zalvono.dsmail.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class ChooseDataSourceFragment$ViewBinding_ViewBinding implements Unbinder {
  private ChooseDataSourceFragment.ViewBinding target;

  private View mBtnCancelView;

  private View mBtnDoneView;

  @UiThread
  public ChooseDataSourceFragment$ViewBinding_ViewBinding(final ChooseDataSourceFragment.ViewBinding target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_mailboxes, "field 'mRecyclerView'", RecyclerView.class);
    target.bottomButtonLayout = Utils.findRequiredView(source, R.id.bottom_button_layout, "field 'bottomButtonLayout'");
    // The lookup is required even though no field receives the view, because the click handler
    // needs a real button.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'entryOnClickCancel'");
    mBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'entryOnClickDone'");
    mBtnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDataSourceFragment.ViewBinding target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.bottomButtonLayout = null;

    // Detaching the listeners releases the anonymous classes that reference the holder, and the
    // holder reaches the fragment.
    mBtnCancelView.setOnClickListener(null);
    mBtnCancelView = null;
    mBtnDoneView.setOnClickListener(null);
    mBtnDoneView = null;
  }
}

/*
 * Binds ChooseLabelFragment's label list, button container and two swipe-to-refresh layouts, and
 * sends the cancel and done clicks to the fragment's handlers. Every lookup is required, so a
 * layout missing any of these ids throws during binding instead of leaving a field null. The
 * button views are held here only so unbind can detach their listeners. unbind clears every bound
 * field and throws if run a second time.
 */
package com.zalvono.dsmail.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class ChooseLabelFragment_ViewBinding implements Unbinder {
  private ChooseLabelFragment target;

  private View mBtnCancelView;

  private View mBtnDoneView;

  @UiThread
  public ChooseLabelFragment_ViewBinding(final ChooseLabelFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_labels, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutButtons = Utils.findRequiredView(source, R.id.layout_buttons, "field 'mLayoutButtons'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The second refresh container has its own id, so the layout must provide both containers.
    target.mSwipeRefreshLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.swipe_container_empty, "field 'mSwipeRefreshLayoutEmpty'", SwipeRefreshLayout.class);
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
    ChooseLabelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLayoutButtons = null;
    target.mSwipeRefreshLayout = null;
    target.mSwipeRefreshLayoutEmpty = null;

    // The listeners call back into the fragment and keep it reachable until they are cleared here.
    mBtnCancelView.setOnClickListener(null);
    mBtnCancelView = null;
    mBtnDoneView.setOnClickListener(null);
    mBtnDoneView = null;
  }
}

/*
 * Wires the got-it button of a ThreadSwipeTutorialFragment layout to onClickGotIt() through a
 * debounced click listener; unbind() removes that listener and clears both the view and the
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
public final class ThreadSwipeTutorialFragment_ViewBinding implements Unbinder {
  private ThreadSwipeTutorialFragment target;

  private View view2131361914;

  @UiThread
  public ThreadSwipeTutorialFragment_ViewBinding(final ThreadSwipeTutorialFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming onClickGotIt if the layout has no such button.
    view = Utils.findRequiredView(source, R.id.btn_got_it, "method 'onClickGotIt'");
    view2131361914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGotIt();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadSwipeTutorialFragment target = this.target;
    // A second unbind() throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener releases the anonymous class that captured the fragment.
    view2131361914.setOnClickListener(null);
    view2131361914 = null;
  }
}

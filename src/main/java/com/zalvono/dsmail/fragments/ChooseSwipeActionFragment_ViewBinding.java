/*
 * Puts the RecyclerView found by id under the root into the fragment's mRecyclerView, and sets
 * that field back to null on unbind.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class ChooseSwipeActionFragment_ViewBinding implements Unbinder {
  private ChooseSwipeActionFragment target;

  public ChooseSwipeActionFragment_ViewBinding(ChooseSwipeActionFragment target, View source) {
    this.target = target;

    // A missing id, or a view that is not a RecyclerView, makes this throw right away.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_swipe_actions, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChooseSwipeActionFragment target = this.target;
    // Unbind works once; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

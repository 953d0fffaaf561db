/*
 * Fills the list page's binding holder with its recycler view, two swipe-refresh layouts and the
 * action menu view, and unbind clears them again. All work happens in the constructor, so the
 * holder is ready as soon as this object exists. unbind works once only.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

/**
 * Binds the four content views; each is required and binding fails if any id is missing.
 */
public class MessageListPageFragment$ViewBinding_ViewBinding implements Unbinder {
  private MessageListPageFragment.ViewBinding target;

  public MessageListPageFragment$ViewBinding_ViewBinding(final MessageListPageFragment.ViewBinding target, View source) {
    this.target = target;

    View view;
    // Each lookup pairs findRequiredView with castView, so a missing view and a view of another
    // type both make binding fail.
    view = Utils.findRequiredView(source, R.id.rv_message_list, "field 'mRecyclerView'");
    target.mRecyclerView = Utils.castView(view, R.id.rv_message_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = Utils.castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.swipe_container_empty, "field 'mSwipeRefreshLayoutEmpty'");
    target.mSwipeRefreshLayoutEmpty = Utils.castView(view, R.id.swipe_container_empty, "field 'mSwipeRefreshLayoutEmpty'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.action_layout, "field 'mActionMenuView'");
    target.mActionMenuView = Utils.castView(view, R.id.action_layout, "field 'mActionMenuView'", ActionMenuView.class);
  }

  /**
   * Drops all view references so the views can be released.
   */
  @Override public void unbind() {
    MessageListPageFragment.ViewBinding target = this.target;
    // A second unbind finds the target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mSwipeRefreshLayoutEmpty = null;
    target.mActionMenuView = null;
  }
}

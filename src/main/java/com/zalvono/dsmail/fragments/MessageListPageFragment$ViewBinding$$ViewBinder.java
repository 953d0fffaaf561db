package com.zalvono.dsmail.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dsmail.R;

/**
 * Binds the four content views; each is required and binding fails if any id is missing.
 */
public class MessageListPageFragment$ViewBinding$$ViewBinder<T extends MessageListPageFragment.ViewBinding> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_message_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_message_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.swipe_container_empty, "field 'mSwipeRefreshLayoutEmpty'");
    target.mSwipeRefreshLayoutEmpty = finder.castView(view, R.id.swipe_container_empty, "field 'mSwipeRefreshLayoutEmpty'");
    view = finder.findRequiredView(source, R.id.action_layout, "field 'mActionMenuView'");
    target.mActionMenuView = finder.castView(view, R.id.action_layout, "field 'mActionMenuView'");
  }

  /**
   * Drops all view references so the views can be released.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mSwipeRefreshLayoutEmpty = null;
    target.mActionMenuView = null;
  }
}

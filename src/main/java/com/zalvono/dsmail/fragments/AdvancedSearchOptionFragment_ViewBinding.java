/*
 * Connects the advanced search option controls to the fragment's handler methods. Two checkable
 * views forward their new checked state. Six clickable views call their handlers through
 * debouncing click listeners. Each view is kept in a field so that unbind can detach exactly the
 * listeners set here. The constructor runs with the inflated root, and unbind runs once after
 * that.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public final class AdvancedSearchOptionFragment_ViewBinding implements Unbinder {
  private AdvancedSearchOptionFragment target;

  private View view2131361921;

  private View view2131361923;

  private View view2131362075;

  private View view2131362079;

  private View view2131362077;

  private View view2131362076;

  private View view2131362078;

  private View view2131361862;

  public AdvancedSearchOptionFragment_ViewBinding(final AdvancedSearchOptionFragment target, View source) {
    this.target = target;

    View view;
    // The view is found as a plain View and then cast to CompoundButton, so this id must name a
    // checkable widget or the cast throws.
    view = Utils.findRequiredView(source, R.id.check_advanced_search_from, "method 'entryFromCheckedChanged'");
    view2131361921 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state reaches the fragment; the button argument is dropped.
        target.entryFromCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_advanced_search_to, "method 'entryToCheckedChanged'");
    view2131361923 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.entryToCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_search_location_more, "method 'entryOnClickMailboxMore'");
    view2131362077 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickMailboxMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_search_label_more, "method 'entryOnClickLabel'");
    view2131362076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickLabel();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_search_from_more, "method 'entryOnClickFromMore'");
    view2131362075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickFromMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_search_to_more, "method 'entryOnClickToMore'");
    view2131362079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickToMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_search_size_operator_more, "method 'entryOnClickSizeOperatorMore'");
    view2131362078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickSizeOperatorMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_reset, "method 'entryOnClickReset'");
    view2131361862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickReset();
      }
    });
  }

  @Override
  public void unbind() {
    // Target is set to null first, so any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((CompoundButton) view2131361921).setOnCheckedChangeListener(null);
    view2131361921 = null;
    ((CompoundButton) view2131361923).setOnCheckedChangeListener(null);
    view2131361923 = null;
    // Clearing each listener along with its field releases the anonymous listeners, which capture
    // the fragment.
    view2131362077.setOnClickListener(null);
    view2131362077 = null;
    view2131362076.setOnClickListener(null);
    view2131362076 = null;
    view2131362075.setOnClickListener(null);
    view2131362075 = null;
    view2131362079.setOnClickListener(null);
    view2131362079 = null;
    view2131362078.setOnClickListener(null);
    view2131362078 = null;
    view2131361862.setOnClickListener(null);
    view2131361862 = null;
  }
}

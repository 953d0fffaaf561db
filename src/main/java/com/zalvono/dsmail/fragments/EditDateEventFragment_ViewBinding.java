/*
 * Connects an EditDateEventFragment to seven views of its layout and copies two strings into its
 * fields. The constructor finds each required view under the root, keeps it in a field and
 * attaches a listener that forwards to the fragment. The all-day box gets a checked-change
 * listener, and the add, cancel, date and time views get debounced click listeners. unbind() can
 * run only once; it removes every listener and drops every reference.
 */
package com.zalvono.dsmail.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

@SuppressLint("NonConstantResourceId")
public final class EditDateEventFragment_ViewBinding implements Unbinder {
  /**
   * A null value means unbind() has already run.
   */
  private EditDateEventFragment target;

  /**
   * Kept only so unbind() can detach the listener from this same view; the other view fields below
   * serve the same purpose.
   */
  private View view2131361912;

  private View view2131361996;

  private View view2131361998;

  private View view2131361858;

  private View view2131361859;

  private View view2131362128;

  private View view2131362116;

  @UiThread
  public EditDateEventFragment_ViewBinding(final EditDateEventFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException quoting the method text if the layout lacks this view, so a
    // missing view fails at bind time rather than on the first tap.
    view = Utils.findRequiredView(source, R.id.cb_all_day, "method 'entryOnChangeAllDay'");
    view2131361912 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.entryOnChangeAllDay(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_date_event_add, "method 'entryOnClickAdd'");
    view2131361996 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap adds only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_date_event_cancel, "method 'entryOnClickCancel'");
    view2131361998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start_date, "method 'entryOnClickStartDateMore'");
    view2131361858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickStartDateMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_end_date, "method 'entryOnClickEndDateMore'");
    view2131361859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickEndDateMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_time, "method 'entryOnClickStartTimeMore'");
    view2131362128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickStartTimeMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "method 'entryOnClickEndTimeMore'");
    view2131362116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryOnClickEndTimeMore();
      }
    });
    // Both strings are read through the root view's context once, at bind time.
    Resources res = source.getContext().getResources();
    target.mStringCalEventCreatedPattern = res.getString(R.string.msg_cal_event_created);
    target.mStringSynoCalendar = res.getString(R.string.syno_calendar);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDateEventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((CompoundButton) view2131361912).setOnCheckedChangeListener(null);
    view2131361912 = null;
    view2131361996.setOnClickListener(null);
    view2131361996 = null;
    view2131361998.setOnClickListener(null);
    view2131361998 = null;
    view2131361858.setOnClickListener(null);
    view2131361858 = null;
    view2131361859.setOnClickListener(null);
    view2131361859 = null;
    view2131362128.setOnClickListener(null);
    view2131362128 = null;
    view2131362116.setOnClickListener(null);
    view2131362116 = null;
  }
}

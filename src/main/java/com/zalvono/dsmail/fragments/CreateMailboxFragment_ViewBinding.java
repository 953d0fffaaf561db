/*
 * Binds the mailbox creation screen. The name field forwards each text change to the fragment's
 * entryOnLabelNameChanged, and a text view shows the chosen mailbox. Done, Cancel and the parent
 * chooser call their handlers through debouncing listeners. The name field, the chosen-mailbox
 * text and the Done button are also written into fragment fields. Unbind, allowed once, nulls
 * those fields, removes the watcher by its stored instance and clears each click listener.
 */
package com.zalvono.dsmail.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public final class CreateMailboxFragment_ViewBinding implements Unbinder {
  private CreateMailboxFragment target;

  private View view2131362008;

  /**
   * Held so that the same watcher instance can be removed in unbind.
   */
  private TextWatcher view2131362008TextWatcher;

  private View view2131361901;

  private View view2131361898;

  private View view2131362113;

  public CreateMailboxFragment_ViewBinding(final CreateMailboxFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the editTextMailboxName field and the watcher, and castView then
    // checks that the view is an EditText.
    view = Utils.findRequiredView(source, R.id.et_mailbox_name, "field 'editTextMailboxName' and method 'entryOnLabelNameChanged'");
    target.editTextMailboxName = Utils.castView(view, R.id.et_mailbox_name, "field 'editTextMailboxName'", EditText.class);
    view2131362008 = view;
    view2131362008TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Receives the whole current text; the other two TextWatcher callbacks are left empty.
        target.entryOnLabelNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362008TextWatcher);
    // Display only; no listener is attached to this view.
    target.textViewChosenMailboxName = Utils.findRequiredViewAsType(source, R.id.tv_chosen_mailbox, "field 'textViewChosenMailboxName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'viewDone' and method 'entryOnClickDone'");
    target.viewDone = view;
    view2131361901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'entryOnClickCancel'");
    view2131361898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_choose_parent, "method 'entryOnChooseParent'");
    view2131362113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnChooseParent();
      }
    });
  }

  @Override
  public void unbind() {
    CreateMailboxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are cleared first, and the binding's own view fields still hold the
    // views needed to detach the listeners below.
    target.editTextMailboxName = null;
    target.textViewChosenMailboxName = null;
    target.viewDone = null;

    ((TextView) view2131362008).removeTextChangedListener(view2131362008TextWatcher);
    view2131362008TextWatcher = null;
    view2131362008 = null;
    view2131361901.setOnClickListener(null);
    view2131361901 = null;
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
    view2131362113.setOnClickListener(null);
    view2131362113 = null;
  }
}

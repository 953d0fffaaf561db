/*
 * Binds the label creation screen. The color list and the name field go into fragment fields, and
 * every text change in the name field is forwarded to entryOnLabelNameChanged. Done and Cancel
 * call their handlers through debouncing click listeners, and the Done button is also stored on
 * the fragment. Unbind clears the fragment fields, removes the text watcher by the instance kept
 * for it, and detaches both click listeners.
 */
package com.zalvono.dsmail.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public final class CreateLabelFragment_ViewBinding implements Unbinder {
  private CreateLabelFragment target;

  private View view2131362007;

  /**
   * Kept because removeTextChangedListener needs the exact watcher instance that was added.
   */
  private TextWatcher view2131362007TextWatcher;

  private View view2131361901;

  private View view2131361898;

  public CreateLabelFragment_ViewBinding(final CreateLabelFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_label_colors, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up once as a View because it serves both the field and the watcher, then cast to
    // EditText for the field.
    view = Utils.findRequiredView(source, R.id.et_label_name, "field 'mEditTextLabelName' and method 'entryOnLabelNameChanged'");
    target.mEditTextLabelName = Utils.castView(view, R.id.et_label_name, "field 'mEditTextLabelName'", EditText.class);
    view2131362007 = view;
    view2131362007TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Forwards the whole current text on each change; the before and after callbacks do
        // nothing.
        target.entryOnLabelNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362007TextWatcher);
    // The fragment keeps its own reference to this button, in addition to the click listener,
    // until unbind.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mViewDone' and method 'entryOnClickDone'");
    target.mViewDone = view;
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
  }

  @Override
  public void unbind() {
    CreateLabelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEditTextLabelName = null;
    target.mViewDone = null;

    ((TextView) view2131362007).removeTextChangedListener(view2131362007TextWatcher);
    view2131362007TextWatcher = null;
    view2131362007 = null;
    view2131361901.setOnClickListener(null);
    view2131361901 = null;
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
  }
}

/*
 * Binds ManageQuickReplyTemplateFragment's template list, its two toolbars, the add-template text
 * field and that field's container to the fragment. No click handlers are attached, so the binding
 * keeps no views of its own and unbind only needs to null the five fields. Each lookup is required
 * and typed, so a missing id or a view of the wrong class throws during binding. A second unbind
 * throws because the first one clears the target.
 */
package com.zalvono.dsmail.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class ManageQuickReplyTemplateFragment_ViewBinding implements Unbinder {
  private ManageQuickReplyTemplateFragment target;

  @UiThread
  public ManageQuickReplyTemplateFragment_ViewBinding(ManageQuickReplyTemplateFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_quick_reply_templates, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Both toolbars must exist in the layout, because each is bound to its own field.
    target.mToolbarActionMode = Utils.findRequiredViewAsType(source, R.id.toolbar_actionmode, "field 'mToolbarActionMode'", Toolbar.class);
    target.mEditTextAddQuickReply = Utils.findRequiredViewAsType(source, R.id.et_add_quick_reply_template, "field 'mEditTextAddQuickReply'", EditText.class);
    target.mLayoutAddQuickReply = Utils.findRequiredView(source, R.id.layout_add_quick_reply_template, "field 'mLayoutAddQuickReply'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageQuickReplyTemplateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mToolbarActionMode = null;
    target.mEditTextAddQuickReply = null;
    target.mLayoutAddQuickReply = null;
  }
}

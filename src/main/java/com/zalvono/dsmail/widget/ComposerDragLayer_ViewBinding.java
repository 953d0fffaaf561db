/*
 * Butterknife Unbinder that fills ComposerDragLayer's four bound view fields by id lookup in a
 * source view, and clears them again on unbind. findRequiredViewAsType throws when a view is
 * missing or has the wrong type, so binding fails at once rather than leaving null fields.
 */
package com.zalvono.dsmail.widget;

import android.view.View;
import android.widget.ScrollView;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class ComposerDragLayer_ViewBinding implements Unbinder {
  private ComposerDragLayer target;

  public ComposerDragLayer_ViewBinding(ComposerDragLayer target) {
    // The layer itself is used as the source, so the ids must be found within its own view
    // hierarchy.
    this(target, target);
  }

  public ComposerDragLayer_ViewBinding(ComposerDragLayer target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.id_widget_composer_scrollview, "field 'mScrollView'", ScrollView.class);
    target.mComposerHeaderView = Utils.findRequiredViewAsType(source, R.id.id_widget_composer_header_view, "field 'mComposerHeaderView'", ComposerHeaderView.class);
    target.mAnchorToTop = Utils.findRequiredViewAsType(source, R.id.anchor_to_base, "field 'mAnchorToTop'", Space.class);
    target.mAnchorBccBottom = Utils.findRequiredViewAsType(source, R.id.anchor_subject_base, "field 'mAnchorBccBottom'", Space.class);
  }

  @Override
  public void unbind() {
    ComposerDragLayer target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mComposerHeaderView = null;
    target.mAnchorToTop = null;
    target.mAnchorBccBottom = null;
  }
}

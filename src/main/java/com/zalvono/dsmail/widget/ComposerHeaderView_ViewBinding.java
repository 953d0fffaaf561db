/*
 * Binds ComposerHeaderView's view fields to views found by id under a source view and wires the
 * toggle and summary clicks to the view's handlers. Every lookup is required, so a missing id or a
 * view of the wrong type fails here rather than later. The two clickable views are kept in fields
 * so that unbind can detach their listeners after it nulls the target's fields. unbind works once;
 * a second call throws IllegalStateException.
 */
package com.zalvono.dsmail.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.recipient.RecipientLayout;

public class ComposerHeaderView_ViewBinding implements Unbinder {
  private ComposerHeaderView target;

  /**
   * Holds the toggle view so unbind can remove its click listener.
   */
  private View view2131362130;

  /**
   * Holds the summary view so unbind can remove its click listener.
   */
  private View view2131362150;

  public ComposerHeaderView_ViewBinding(ComposerHeaderView target) {
    // The target view is its own source, so ids are looked up among its descendants.
    this(target, target);
  }

  public ComposerHeaderView_ViewBinding(final ComposerHeaderView target, View source) {
    this.target = target;

    View view;
    target.mLayoutFrom = Utils.findRequiredView(source, R.id.layout_from, "field 'mLayoutFrom'");
    target.mSpinnerFrom = Utils.findRequiredViewAsType(source, R.id.sp_from, "field 'mSpinnerFrom'", Spinner.class);
    target.mEditTextViewTo = Utils.findRequiredViewAsType(source, R.id.ret_to, "field 'mEditTextViewTo'", RecipientLayout.class);
    target.mEditTextViewCc = Utils.findRequiredViewAsType(source, R.id.ret_cc, "field 'mEditTextViewCc'", RecipientLayout.class);
    target.mEditTextViewBcc = Utils.findRequiredViewAsType(source, R.id.ret_bcc, "field 'mEditTextViewBcc'", RecipientLayout.class);
    target.mEditTextSubject = Utils.findRequiredViewAsType(source, R.id.et_subject, "field 'mEditTextSubject'", EditText.class);
    target.mAnchorToBase = Utils.findRequiredView(source, R.id.anchor_to_base, "field 'mAnchorToBase'");
    target.mAnchorSubjectBase = Utils.findRequiredView(source, R.id.anchor_subject_base, "field 'mAnchorSubjectBase'");
    target.mLayoutCcBcc = Utils.findRequiredViewAsType(source, R.id.layout_cc_bcc, "field 'mLayoutCcBcc'", ViewGroup.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_toggle_cc_bcc, "field 'mImageViewToggleCcBcc' and method 'entryOnClickToggle'");
    target.mImageViewToggleCcBcc = Utils.castView(view, R.id.iv_toggle_cc_bcc, "field 'mImageViewToggleCcBcc'", ImageView.class);
    view2131362130 = view;
    // The debouncing listener filters repeated clicks in quick succession before calling the
    // toggle handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickToggle();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_recipient_summary, "field 'mRecipientSummary' and method 'entryOnClickSummary'");
    target.mRecipientSummary = Utils.castView(view, R.id.layout_recipient_summary, "field 'mRecipientSummary'", EmailListTextView.class);
    view2131362150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickSummary();
      }
    });
  }

  @Override
  public void unbind() {
    ComposerHeaderView target = this.target;
    // Guards against a second unbind; the target reference is cleared before the fields so a
    // repeat call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutFrom = null;
    target.mSpinnerFrom = null;
    target.mEditTextViewTo = null;
    target.mEditTextViewCc = null;
    target.mEditTextViewBcc = null;
    target.mEditTextSubject = null;
    target.mAnchorToBase = null;
    target.mAnchorSubjectBase = null;
    target.mLayoutCcBcc = null;
    target.mImageViewToggleCcBcc = null;
    target.mRecipientSummary = null;

    // Listeners are detached so the views no longer call into a target whose fields are now null.
    view2131362130.setOnClickListener(null);
    view2131362130 = null;
    view2131362150.setOnClickListener(null);
    view2131362150 = null;
  }
}

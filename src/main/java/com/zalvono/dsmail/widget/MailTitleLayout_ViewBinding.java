/*
 * Binds three views of MailTitleLayout by id under a source view and routes clicks on the label
 * list to notifyOnClickLabel through a debouncing listener. unbind nulls the fields and detaches
 * that listener, and throws if the binding was already cleared.
 */
package com.zalvono.dsmail.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;


public class MailTitleLayout_ViewBinding implements Unbinder {
  private MailTitleLayout target;

  /**
   * Holds the label list view so unbind can remove its click listener.
   */
  private View view2131362187;

  public MailTitleLayout_ViewBinding(MailTitleLayout target) {
    this(target, target);
  }

  public MailTitleLayout_ViewBinding(final MailTitleLayout target, View source) {
    this.target = target;

    View view;
    target.mImageViewImportant = Utils.findRequiredViewAsType(source, R.id.iv_important, "field 'mImageViewImportant'", ImageView.class);
    target.mTextViewSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTextViewSubject'", TextView.class);
    // One lookup serves both the label list field and its click handler; castView checks that the
    // view is a LabelListView.
    view = Utils.findRequiredView(source, R.id.ltv_labels, "field 'mLabelListTextView' and method 'notifyOnClickLabel'");
    target.mLabelListTextView = Utils.castView(view, R.id.ltv_labels, "field 'mLabelListTextView'", LabelListView.class);
    view2131362187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notifyOnClickLabel();
      }
    });
  }

  @Override
  public void unbind() {
    MailTitleLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so a second unbind fails at the check above.
    this.target = null;

    target.mImageViewImportant = null;
    target.mTextViewSubject = null;
    target.mLabelListTextView = null;

    view2131362187.setOnClickListener(null);
    view2131362187 = null;
  }
}

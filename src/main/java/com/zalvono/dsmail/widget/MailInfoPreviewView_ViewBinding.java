/*
 * Binds seven view fields of MailInfoPreviewView by id under a source view and loads the str_me
 * string resource into mStringMe through the source's resources. There are no click handlers.
 * unbind nulls the seven view fields once, leaves mStringMe as it is, and throws if the binding
 * was already cleared.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public final class MailInfoPreviewView_ViewBinding implements Unbinder {
  private MailInfoPreviewView target;

  public MailInfoPreviewView_ViewBinding(MailInfoPreviewView target) {
    // The target view is its own source, so ids are looked up among its descendants.
    this(target, target);
  }

  public MailInfoPreviewView_ViewBinding(MailInfoPreviewView target, View source) {
    this.target = target;

    target.from = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'from'", TextView.class);
    target.unreadIndicator = Utils.findRequiredViewAsType(source, R.id.iv_new_sign, "field 'unreadIndicator'", ImageView.class);
    target.draft = Utils.findRequiredViewAsType(source, R.id.tv_draft, "field 'draft'", TextView.class);
    target.nonShare = Utils.findRequiredViewAsType(source, R.id.iv_non_share, "field 'nonShare'", ImageView.class);
    target.bodyPreview = Utils.findRequiredViewAsType(source, R.id.tv_body_preview, "field 'bodyPreview'", TextView.class);
    target.attachment = Utils.findRequiredViewAsType(source, R.id.mli_attachment, "field 'attachment'", ImageView.class);
    target.arrivalTime = Utils.findRequiredViewAsType(source, R.id.tv_arrival_time, "field 'arrivalTime'", ArrivalTimeTextView.class);
    // The string is resolved once, at bind time, from the source view's context resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStringMe = res.getString(R.string.str_me);
  }

  @Override
  public void unbind() {
    MailInfoPreviewView target = this.target;
    // Guards against a second unbind; the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.from = null;
    target.unreadIndicator = null;
    target.draft = null;
    target.nonShare = null;
    target.bodyPreview = null;
    target.attachment = null;
    target.arrivalTime = null;
  }
}

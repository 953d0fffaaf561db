/*
 * Fills the ScrollHelper's four view fields from a source view and sets them to null again on
 * unbind; the $ in the name mirrors the nested class it binds.
 */
package com.zalvono.dsmail.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

/**
 * Binds the four ScrollHelper views by id under source. findRequiredView fails with the given
 * field description if any id is missing, so the layout must contain all four.
 */
public class SynoWebView$ScrollHelper_ViewBinding implements Unbinder {
  private SynoWebView.ScrollHelper target;

  /**
   * The helper is not a view, so the ids are searched under source, not under the target.
   */
  public SynoWebView$ScrollHelper_ViewBinding(SynoWebView.ScrollHelper target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredView(source, R.id.mail_content_header, "field 'mHeaderView'");
    target.mFooterView = Utils.findRequiredView(source, R.id.mail_content_footer, "field 'mFooterView'");
    // Only the content view is cast, to SynoInternalWebView; the other three stay plain views.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.webview_content, "field 'mContentView'", SynoInternalWebView.class);
    target.mLayoutHeaderFooter = Utils.findRequiredView(source, R.id.layout_header_footer, "field 'mLayoutHeaderFooter'");
  }

  /**
   * After unbind every ScrollHelper method that touches these views throws NullPointerException.
   */
  @Override
  public void unbind() {
    SynoWebView.ScrollHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a second unbind throws the exception above instead of
    // repeating the clearing.
    this.target = null;

    target.mHeaderView = null;
    target.mFooterView = null;
    target.mContentView = null;
    target.mLayoutHeaderFooter = null;
  }
}

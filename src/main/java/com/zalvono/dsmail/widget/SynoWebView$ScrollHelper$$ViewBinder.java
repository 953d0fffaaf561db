package com.zalvono.dsmail.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dsmail.R;

/**
 * Binds the four ScrollHelper views by id under source. findRequiredView fails with the given
 * field description if any id is missing, so the layout must contain all four.
 */
public class SynoWebView$ScrollHelper$$ViewBinder<T extends SynoWebView.ScrollHelper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mail_content_header, "field 'mHeaderView'");
    target.mHeaderView = view;
    view = finder.findRequiredView(source, R.id.mail_content_footer, "field 'mFooterView'");
    target.mFooterView = view;
    view = finder.findRequiredView(source, R.id.webview_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.webview_content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.layout_header_footer, "field 'mLayoutHeaderFooter'");
    target.mLayoutHeaderFooter = view;
  }

  /**
   * After unbind every ScrollHelper method that touches these views throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mHeaderView = null;
    target.mFooterView = null;
    target.mContentView = null;
    target.mLayoutHeaderFooter = null;
  }
}

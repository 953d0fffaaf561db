/*
 * Looks up the toolbar and the alert-method list in a fragment's view and stores them in that
 * fragment's fields. unbind sets the fields back to null and may run only once for each binding.
 */
package com.zalvono.dsmail.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

/**
 * Binds the toolbar and the list of alert methods of a NotificationMethodFragment (written in the
 * form ButterKnife generates).
 */
public class NotificationMethodFragment_ViewBinding implements Unbinder {
  private NotificationMethodFragment target;

  @UiThread
  public NotificationMethodFragment_ViewBinding(NotificationMethodFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the layout or the view has another type,
    // and puts the quoted field name in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvMethods = Utils.findRequiredViewAsType(source, R.id.lv_methods, "field 'lvMethods'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationMethodFragment target = this.target;
    // target is cleared by the first unbind, so a second call on the same binding throws rather
    // than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.lvMethods = null;
  }
}

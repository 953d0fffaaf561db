/*
 * Looks up the two views by id, casts them and assigns them to the target's fields; unbind clears
 * both fields and the target reference, and works only once.
 */
package com.zalvono.dsmail.widget;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

/**
 * Binds the progress bar and the name icon of NameIconWithProgressView (the binding its @BindView
 * fields need, in ButterKnife 8's form).
 */
public class NameIconWithProgressView_ViewBinding implements Unbinder {
  private NameIconWithProgressView target;

  @UiThread
  public NameIconWithProgressView_ViewBinding(NameIconWithProgressView target) {
    // The view is its own source, so the ids are searched among its own children.
    this(target, target);
  }

  @UiThread
  public NameIconWithProgressView_ViewBinding(NameIconWithProgressView target, View source) {
    this.target = target;

    // Utils fails with the quoted field name when an id is missing or the view has another type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mNameIconView = Utils.findRequiredViewAsType(source, R.id.name_icon, "field 'mNameIconView'", NameIconView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameIconWithProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mNameIconView = null;
  }
}

/*
 * Binds four buttons and a middle Space of a SwipeActionLayout to views found by id under a root
 * view, and nulls those five fields again on unbind. No listeners are attached, so unbinding only
 * clears fields. A second unbind throws IllegalStateException because the target reference is
 * already null.
 */
package com.zalvono.dsmail.widget.swipe;

import android.view.View;
import android.widget.Button;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class SwipeActionLayout_ViewBinding implements Unbinder {
  private SwipeActionLayout target;

  /**
   * Searches the layout's own subtree, so all five ids must be children of the target.
   */
  public SwipeActionLayout_ViewBinding(SwipeActionLayout target) {
    this(target, target);
  }

  public SwipeActionLayout_ViewBinding(SwipeActionLayout target, View source) {
    this.target = target;

    target.mButtonLeftFirst = Utils.findRequiredViewAsType(source, R.id.left_action_first, "field 'mButtonLeftFirst'", Button.class);
    target.mButtonRightFirst = Utils.findRequiredViewAsType(source, R.id.right_action_first, "field 'mButtonRightFirst'", Button.class);
    target.mButtonRightSecond = Utils.findRequiredViewAsType(source, R.id.right_action_second, "field 'mButtonRightSecond'", Button.class);
    target.mButtonRightThird = Utils.findRequiredViewAsType(source, R.id.right_action_third, "field 'mButtonRightThird'", Button.class);
    target.mSpaceMiddle = Utils.findRequiredViewAsType(source, R.id.middle_space, "field 'mSpaceMiddle'", Space.class);
  }

  @Override
  public void unbind() {
    SwipeActionLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonLeftFirst = null;
    target.mButtonRightFirst = null;
    target.mButtonRightSecond = null;
    target.mButtonRightThird = null;
    target.mSpaceMiddle = null;
  }
}

/*
 * Wires the login screen's views into LoginActivity's fields and sends the login and settings
 * button clicks to the activity's handler methods. The lookups fail fast when a required view is
 * missing. The one-argument constructor searches the window's decor view, so the activity's
 * content view must already be set. The two view fields keep the clickable views only so unbind
 * can detach their listeners after clearing the target's fields. unbind may run once.
 */
package com.zalvono.dsmail.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View mBtnLoginView;

  private View mBtnLoginSettingView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEditAddr = Utils.findRequiredViewAsType(source, R.id.LoginPage_Edit_Address, "field 'mEditAddr'", EditText.class);
    target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.LoginPage_Edit_Account, "field 'mEditAccount'", EditText.class);
    target.mEditPasswd = Utils.findRequiredViewAsType(source, R.id.LoginPage_Edit_Password, "field 'mEditPasswd'", EditText.class);
    target.mChkBoxHttps = Utils.findRequiredViewAsType(source, R.id.LoginPage_ChkBox_Https, "field 'mChkBoxHttps'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'entryOnClickLogin'");
    target.mBtnLogin = view;
    mBtnLoginView = view;
    // DebouncingOnClickListener ignores repeat clicks delivered in quick succession, so a fast
    // double tap does not start login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_setting, "field 'mBtnLoginSetting' and method 'entryOnClickLoginSetting'");
    // The view is looked up once and then cast to ImageView for the field. The untyped reference
    // is kept so its listener can be removed later.
    target.mBtnLoginSetting = Utils.castView(view, R.id.login_setting, "field 'mBtnLoginSetting'", ImageView.class);
    mBtnLoginSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryOnClickLoginSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditAddr = null;
    target.mEditAccount = null;
    target.mEditPasswd = null;
    target.mChkBoxHttps = null;
    target.mBtnLogin = null;
    target.mBtnLoginSetting = null;

    // Clearing the listeners drops the anonymous classes, which hold a reference to the activity.
    mBtnLoginView.setOnClickListener(null);
    mBtnLoginView = null;
    mBtnLoginSettingView.setOnClickListener(null);
    mBtnLoginSettingView = null;
  }
}

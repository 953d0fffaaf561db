package com.zalvono.dsmail;

import android.widget.EditText;

import com.zalvono.dsmail.activities.LoginActivity;
import com.zalvono.dsmail.model.runtime.StatusManager;

import org.robolectric.Robolectric;

/**
 * Signs the stand-in's account in on the sign-in screen, as a person would, and waits until done.
 */
public class SignIn {
    public static void signIn(StandIn standIn) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Address)).setText(standIn.address());
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Account)).setText(StandIn.ACCOUNT);
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Password)).setText(StandIn.PASSWORD);
        activity.findViewById(R.id.btn_login).performClick();
        StandIn.waitUntil(() -> StatusManager.getMailWorkEnvironmentInstance().isLogin() && App.getInstance().getUserComponent() != null);
    }
}

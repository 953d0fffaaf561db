/*
 * A test helper that drives LoginActivity under Robolectric like a user and returns its controller
 * once the app reports a finished sign-in.
 */
package com.zalvono.dsmail;

import android.widget.EditText;

import com.zalvono.dsmail.activities.LoginActivity;
import com.zalvono.dsmail.model.runtime.StatusManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Signs the stand-in's account in on the sign-in screen, as a person would, and waits until done;
 * gives the sign-in screen's controller.
 */
public class SignIn {
    public static ActivityController<LoginActivity> signIn(StandIn standIn) {
        // setup() takes the activity through create, start and resume, so its views exist.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Address)).setText(standIn.address());
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Account)).setText(StandIn.ACCOUNT);
        ((EditText) activity.findViewById(R.id.LoginPage_Edit_Password)).setText(StandIn.PASSWORD);
        // The click starts the same sign-in the screen runs for a user.
        activity.findViewById(R.id.btn_login).performClick();
        // Waits for both the login mark and the user component, since one can be set before the
        // other; waitUntil pumps the main looper meanwhile and fails after 20 seconds.
        StandIn.waitUntil(() -> StatusManager.getMailWorkEnvironmentInstance().isLogin() && App.getInstance().getUserComponent() != null);
        return controller;
    }
}

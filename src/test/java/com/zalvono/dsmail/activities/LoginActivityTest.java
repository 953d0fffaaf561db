/*
 * Fills LoginActivity's address, account and password fields directly and taps the login button.
 * It then waits for either the button to be usable again or the activity to finish, either of
 * which marks the end of an attempt. A successful sign-in goes to EmptyGuardActivity and leaves
 * StatusManager signed in with the account's main address. A refused one leaves a dialog, and its
 * message text is compared with string resources. One test also turns certificate checking off
 * through the login settings dialog.
 */
package com.zalvono.dsmail.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.lib.webapi.net.ConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * StandIn's address(), ACCOUNT and PASSWORD are the credentials the successful test signs in
     * with.
     */
    @Rule
    public final StandIn STAND_IN = new StandIn();

    private LoginActivity signIn(String address, String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.mEditAddr.setText(address);
        activity.mEditAccount.setText(account);
        activity.mEditPasswd.setText(password);
        activity.mBtnLogin.performClick();
        // The wait ends when a refused attempt leaves the button enabled or a successful one
        // finishes the activity.
        StandIn.waitUntil(() -> activity.mBtnLogin.isEnabled() || activity.isFinishing());
        return activity;
    }

    private String shownMessage() {
        // The message view of whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signInOpensTheMainScreen() {
        LoginActivity activity = signIn(STAND_IN.address(), StandIn.ACCOUNT, StandIn.PASSWORD);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmptyGuardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(StatusManager.getMailWorkEnvironmentInstance().isLogin());
        assertEquals("alice@example.com", StatusManager.getAccountManagerInstance().getMainEmail().getAddress());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity activity = signIn(STAND_IN.address(), StandIn.ACCOUNT, "not-the-password");
        // The login screen stays open for another try.
        assertFalse(activity.isFinishing());
        assertFalse(StatusManager.getMailWorkEnvironmentInstance().isLogin());
        assertEquals(activity.getString(R.string.error__login__wrong_account_password__action), shownMessage());
    }

    @Test
    public void emptyPasswordIsRefused() {
        // An empty password gets the same wrong-password message; it has no message of its own.
        LoginActivity activity = signIn(STAND_IN.address(), StandIn.ACCOUNT, "");
        assertEquals(activity.getString(R.string.error__login__wrong_account_password__action), shownMessage());
    }

    @Test
    public void settingsButtonTogglesCertificateVerification() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectionManager connectionManager = StatusManager.getMailWorkEnvironmentInstance().getConnectionManager();
        assertTrue(connectionManager.needVerifyCertificate()); // a fresh install checks certificates
        // The settings button opens a checkable list, and its item 0 reflects certificate
        // checking.
        activity.mBtnLoginSetting.performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getListView().isItemChecked(0));
        // Tapping the checked item 0 turns checking off at once in the shared ConnectionManager.
        dialog.getListView().performItemClick(null, 0, 0);
        assertFalse(connectionManager.needVerifyCertificate());
    }

    @Test
    public void addressWhereNothingListensIsReported() {
        // Nothing listens on port 1 of the loopback address, so the failed connection must be
        // reported as the network being unavailable.
        LoginActivity activity = signIn("127.0.0.1:1", StandIn.ACCOUNT, StandIn.PASSWORD);
        assertEquals(activity.getString(R.string.error_network_not_available), shownMessage());
    }
}

/*
 * Creates EmptyGuardActivity and checks which screen it starts next: the main screen when signed
 * in, sign-in otherwise. With a logout extra it passes that extra on to sign-in and stays open
 * itself. The started intent is read from the Robolectric shadow, so nothing is actually launched.
 */
package com.zalvono.dsmail.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalvono.dsmail.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmptyGuardActivityTest {
    /**
     * Only the first test signs in; the other two run with no account.
     */
    @Rule
    public final StandIn mStandIn = new StandIn();

    @Test
    public void signedInOpensTheMainScreen() {
        mStandIn.signIn();
        // create() alone is enough, because the guard chooses the next screen while it is being
        // created.
        ActivityController<EmptyGuardActivity> controller = Robolectric.buildActivity(EmptyGuardActivity.class).create();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notSignedInOpensSignIn() {
        ActivityController<EmptyGuardActivity> controller = Robolectric.buildActivity(EmptyGuardActivity.class).create();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // With no account the guard finishes itself, so Back does not come back to it.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void logoutExtraOpensSignInAndKeepsTheGuard() {
        // The extra is the string "true", not a boolean, and it must reach sign-in unchanged.
        Intent intent = new Intent().putExtra("logout", "true");
        ActivityController<EmptyGuardActivity> controller = Robolectric.buildActivity(EmptyGuardActivity.class, intent).create();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("logout"));
        // Unlike the signed-out case, the guard stays open behind the sign-in screen.
        assertFalse(controller.get().isFinishing());
    }
}

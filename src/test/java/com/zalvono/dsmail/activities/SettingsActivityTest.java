/*
 * Signs in before each test through SignIn, using a StandIn shared by the whole class, then opens
 * SettingsActivity and drives the rows that open dialogs. Each choice is checked where it is
 * stored, and again by reopening its dialog and reading the state it shows. open() and close()
 * find the settings dialog fragment by its tag, and they idle the main looper so fragment
 * transactions finish before any view is read.
 */
package com.zalvono.dsmail.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.SignIn;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.model.preference.ShareAnalyticUtils;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.sylib.gdpr.GDPRHelper;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * A ClassRule, so one StandIn and its store last across every test here; what one test writes
     * to the server can still be there in the next.
     */
    @ClassRule
    public static final StandIn STAND_IN = new StandIn();

    private SettingsActivity mActivity;

    @Before
    public void setUp() {
        // Runs before each test, so every test builds a new settings screen on a signed-in
        // account.
        SignIn.signIn(STAND_IN);
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Taps a settings row, lets the fragment transaction run, and returns the view of the fragment
     * tagged settings_dialog. The cast or requireView fails if the row opened no such fragment.
     */
    private View open(int rowId) {
        mActivity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("settings_dialog")).requireView();
    }

    /**
     * Dismissing and then idling removes the fragment, so the next open() finds the newly shown
     * dialog.
     */
    private void close() {
        ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("settings_dialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationAlertChoiceIsKeptAndReadBack() {
        ListView methods = open(R.id.row_notification_method).findViewById(R.id.lv_methods);
        // Position 2 must start unchecked.
        assertFalse(methods.isItemChecked(2));
        methods.performItemClick(null, 2, 2); // light
        close();
        methods = open(R.id.row_notification_method).findViewById(R.id.lv_methods);
        // Position 0 stays checked next to 2, so the list holds several alert methods at once, and
        // the choice survives reopening.
        assertTrue(methods.isItemChecked(0) && methods.isItemChecked(2));
    }

    @Test
    public void notificationSourceChoiceIsKeptOnTheServerAndReadBack() {
        View view = open(R.id.row_notification_source);
        RecyclerView sources = view.findViewById(R.id.rv_mailboxes);
        // The content is shown only after the mailboxes load, and row 0 must be bound before it
        // can be clicked.
        StandIn.waitUntil(() -> view.findViewById(R.id.content_container).getVisibility() == View.VISIBLE
                && sources.findViewHolderForAdapterPosition(0) != null);
        sources.findViewHolderForAdapterPosition(0).itemView.performClick(); // starred
        view.findViewById(R.id.btn_done).performClick();
        // The choice is saved on the server as an enabled source of type star, and the local
        // source config must agree.
        StandIn.waitUntil(() -> STAND_IN.server().getStore().notificationSources().stream().anyMatch(s -> s.type.equals("star") && s.enabled));
        assertTrue(StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager().isWithStar());

        View again = open(R.id.row_notification_source);
        RecyclerView reread = again.findViewById(R.id.rv_mailboxes);
        StandIn.waitUntil(() -> reread.findViewHolderForAdapterPosition(0) != null);
        // The reopened dialog reads the choice back and shows row 0 checked.
        assertTrue(((android.widget.Checkable) reread.findViewHolderForAdapterPosition(0).itemView).isChecked());
    }

    @Test
    public void privacyConsentIsKeptAndRatingRuns() {
        // The privacy row opens a framework AlertDialog, hence the android.app type for the cast
        // below.
        mActivity.findViewById(R.id.row_privacy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GDPRHelper.isGDPRAgreed(mActivity));
        // Agreeing to the privacy prompt also turns on analytics sharing.
        assertTrue(ShareAnalyticUtils.isEnableShareAnalytics(mActivity));
        // The rate row is only clicked and idled; this part passes as long as it runs without
        // throwing.
        mActivity.findViewById(R.id.row_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives the signed-in main screen's drawer through Robolectric to create, rename, recolour, move
 * and delete labels and mailboxes, then checks both the drawer rows and the records in the StandIn
 * server's Store. The @Before method signs in, sets two preferences, starts MainActivity from the
 * intent EmptyGuardActivity starts, opens the drawer and waits for the "Urgent" row, so every test
 * begins with a loaded drawer. Helpers find drawer rows by their title, fetch dialog fragments
 * once their views exist, and click items and buttons in the latest AlertDialog. Store lookups by
 * name return null when nothing matches, and the delete and rename tests rely on that.
 */
package com.zalvono.dsmail.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils;
import com.zalvono.dsmail.model.preference.SwipePreferenceUtils;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.standin.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating, editing and deleting labels and mailboxes from the drawer of the signed-in main
 * screen, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    /**
     * A JUnit rule, so StandIn's setup and teardown run around every test and each test gets its
     * own server state.
     */
    @Rule
    public final StandIn mStandIn = new StandIn();

    private ActivityController<MainActivity> mMain;
    private MainActivity mActivity;
    /**
     * Taken once in setup and read by every assertion after a UI action, so checks see what the
     * server holds rather than what the screen shows.
     */
    private Store mStore;

    @Before
    public void signInAndOpenTheDrawer() {
        mStandIn.signIn();
        mStore = mStandIn.server().getStore();
        // Both preferences are written before MainActivity is built, so they are already in place
        // when the activity creates its screen.
        CalendarPreferenceUtils.setNotShownCalendarWizard(RuntimeEnvironment.getApplication());
        SwipePreferenceUtils.setShownThreadSwipeTutorial(RuntimeEnvironment.getApplication());
        // Only create() runs on the guard; the intent it starts is handed to MainActivity, so the
        // main screen opens the way the guard would open it.
        EmptyGuardActivity guard = Robolectric.buildActivity(EmptyGuardActivity.class).create().get();
        mMain = Robolectric.buildActivity(MainActivity.class, shadowOf(guard).getNextStartedActivity()).setup();
        mActivity = mMain.get();
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // A known label row appearing shows the drawer adapter has loaded its data before any test
        // acts on it.
        waitForRow("Urgent");
    }

    /**
     * Scrolls each adapter position into view and drains the main looper so the RecyclerView binds
     * a holder there, because findViewHolderForAdapterPosition only finds laid-out positions.
     * Returns the first row whose tv_title text matches exactly, or null when no row matches.
     */
    private View row(String title) {
        RecyclerView drawer = mActivity.findViewById(R.id.rv_slidemenu);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = drawer.findViewHolderForAdapterPosition(i);
            if (holder != null && ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private View waitForRow(String title) {
        View[] found = new View[1];
        // A lambda cannot assign a local, so the one-slot array carries the row that the last
        // successful check found.
        StandIn.waitUntil(() -> (found[0] = row(title)) != null);
        return found[0];
    }

    /**
     * Looks only at the activity's top-level fragments and accepts one only once its view exists;
     * if several match, the last one in the list is returned.
     */
    private <T extends Fragment> T dialog(Class<T> type) {
        Object[] found = new Object[1];
        StandIn.waitUntil(() -> {
            for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Picks the item with this text in the list of the dialog on top.
     */
    private void pickInAlert(String text) {
        // The list is read from the most recently shown dialog, so callers must open the dialog
        // immediately before calling this.
        ListView listView = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (listView.getAdapter().getItem(i).toString().equals(text)) {
                // The item is clicked by position with no view, and idling the looper lets the
                // click's posted work finish. An AssertionError is thrown when no item's toString
                // equals the text.
                listView.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private void longPressAndPick(String title, String action) {
        // performLongClick must report the press as handled, and idling lets the action dialog
        // show before pickInAlert reads the latest dialog.
        assertTrue(waitForRow(title).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        pickInAlert(action);
    }

    /**
     * Waits until the swatch at this adapter position is bound. The tests expect position 7 to
     * store "#8e24aa" and position 0 to store "#e53935".
     */
    private void pickColor(CreateLabelFragment fragment, int position) {
        StandIn.waitUntil(() -> fragment.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        fragment.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Asserting the button is enabled first makes an incomplete form fail here. The fragment being
     * removed is the sign that the save finished.
     */
    private void done(View viewDone, Fragment fragment) {
        assertTrue(viewDone.isEnabled());
        viewDone.performClick();
        StandIn.waitUntil(() -> !fragment.isAdded());
    }

    /**
     * Clicks the positive button of the latest dialog without idling, so callers wait on the
     * drawer afterwards.
     */
    private void confirmDelete() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Linear search by exact name; null means the label is not on the server.
     */
    private Store.Label label(String name) {
        for (Store.Label label : mStore.labels()) {
            if (label.name.equals(name)) {
                return label;
            }
        }
        return null;
    }

    private Store.Mailbox mailbox(String name) {
        for (Store.Mailbox mailbox : mStore.mailboxes()) {
            if (mailbox.name.equals(name)) {
                return mailbox;
            }
        }
        return null;
    }

    @Test
    public void createsALabelWithAColour() {
        waitForRow("New label").performClick();
        CreateLabelFragment create = dialog(CreateLabelFragment.class);
        // The done button starts disabled while the name field is empty.
        assertFalse(create.mViewDone.isEnabled());
        create.mEditTextLabelName.setText("Travel");
        pickColor(create, 7);
        done(create.mViewDone, create);
        waitForRow("Travel");
        assertEquals("#8e24aa", label("Travel").color);
    }

    @Test
    public void renamesAndRecoloursALabel() {
        longPressAndPick("Family", "Edit");
        CreateLabelFragment edit = dialog(CreateLabelFragment.class);
        assertEquals("Family", edit.mEditTextLabelName.getText().toString());
        edit.mEditTextLabelName.setText("Relatives");
        pickColor(edit, 0);
        done(edit.mViewDone, edit);
        waitForRow("Relatives");
        // Checked once the new name shows: renaming must replace the row, not add a second one.
        assertNull(row("Family"));
        assertEquals("#e53935", label("Relatives").color);
    }

    @Test
    public void deletesALabel() {
        longPressAndPick("Urgent", "Delete");
        confirmDelete();
        StandIn.waitUntil(() -> row("Urgent") == null);
        assertNull(label("Urgent"));
    }

    @Test
    public void aNameTheServerRefusesShowsItsError() {
        waitForRow("New label").performClick();
        CreateLabelFragment create = dialog(CreateLabelFragment.class);
        create.mEditTextLabelName.setText("work");
        // Clicked directly rather than through done(), because the fragment is expected to stay
        // open after the server refuses the name.
        create.mViewDone.performClick();
        StandIn.waitUntil(() -> create.mEditTextLabelName.getError() != null);
        assertEquals("A label with this name already exists.", create.mEditTextLabelName.getError().toString());
        assertTrue(create.isAdded());
        // The label count staying at 3 shows the refused name created nothing on the server.
        assertEquals(3, mStore.labels().size());
    }

    @Test
    public void createsAMailboxUnderAChosenParent() {
        waitForRow("New mailbox").performClick();
        CreateMailboxFragment create = dialog(CreateMailboxFragment.class);
        assertFalse(create.viewDone.isEnabled());
        create.editTextMailboxName.setText("Plans");
        // The choose-parent icon opens a list dialog; idling lets it show before pickInAlert reads
        // it.
        create.requireView().findViewById(R.id.iv_choose_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickInAlert("Projects");
        assertEquals("Projects", create.textViewChosenMailboxName.getText().toString());
        done(create.viewDone, create);
        View plans = waitForRow("Plans");
        // A child row is indented further than its parent, and the server record links the new
        // mailbox to the chosen parent's id.
        assertTrue(plans.getPaddingStart() > row("Projects").getPaddingStart());
        assertEquals(mailbox("Projects").id, mailbox("Plans").parentId);
    }

    @Test
    public void renamesAndMovesAMailbox() {
        longPressAndPick("Garden", "Edit");
        CreateMailboxFragment edit = dialog(CreateMailboxFragment.class);
        // The edit form opens with the mailbox's current parent already chosen.
        assertEquals("Projects", edit.textViewChosenMailboxName.getText().toString());
        edit.editTextMailboxName.setText("Yard");
        edit.requireView().findViewById(R.id.iv_choose_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The top-level choice is matched through its string resource, so the test follows the
        // app's own text.
        pickInAlert(mActivity.getString(R.string.mailbox_top_level));
        done(edit.viewDone, edit);
        View yard = waitForRow("Yard");
        assertEquals(row("Projects").getPaddingStart(), yard.getPaddingStart());
        // A parentId of 0 is the top level, the same value the tests pass to Store.addMailbox for
        // a top-level mailbox.
        assertEquals(0, mailbox("Yard").parentId);
        // Renaming keeps a single record: the old name no longer matches any mailbox.
        assertNull(mailbox("Garden"));
    }

    @Test
    public void deletesAMailbox() {
        longPressAndPick("Receipts", "Delete");
        confirmDelete();
        StandIn.waitUntil(() -> row("Receipts") == null);
        assertNull(mailbox("Receipts"));
    }

    @Test
    public void aMailboxMadeElsewhereWhileAwayShowsOnReturn() {
        // The activity is stopped, the mailbox is added on the server and a fetch is requested,
        // and the test waits until the local mailbox tree holds it, so resuming must show data
        // that arrived while the screen was away.
        mMain.pause().stop();
        mStore.addMailbox("Holidays", 0);
        StatusManager.getCacheManagerInstance().requestToFetchMailbox();
        StandIn.waitUntil(() -> App.getInstance().getUserComponent().mailboxManager().queryMailboxTree().stream()
                .anyMatch(mailbox -> mailbox.getName().equals("Holidays")));
        mMain.start().resume();
        waitForRow("Holidays");
    }

    @Test
    public void aLabelMadeElsewhereWhileAwayShowsOnReturn() {
        mMain.pause().stop();
        // Same order as the mailbox case, but the fetch and the wait go through the label list.
        mStore.addLabel("Travel", "#8e24aa");
        StatusManager.getCacheManagerInstance().requestToFetchLabel();
        StandIn.waitUntil(() -> App.getInstance().getUserComponent().labelManager().queryLabelList().stream()
                .anyMatch(label -> label.getName().equals("Travel")));
        mMain.start().resume();
        waitForRow("Travel");
    }
}

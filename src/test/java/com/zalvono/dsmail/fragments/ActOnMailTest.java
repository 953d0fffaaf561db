/*
 * Drives the signed-in main screen through its thread list, action mode, dialogs, thread view and
 * settings, then waits for the StandIn server's Store to show each change. Every test starts from
 * signInAndOpen, which opens the main screen and waits until the list has loaded and the mailbox
 * tree is known. Helpers then find rows by subject, select them and pick an action-mode item,
 * while waitForServer polls the Store under its lock. Each screen opened is kept in mControllers
 * so that closeScreens can tear all of them down after the test.
 */
package com.zalvono.dsmail.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.activities.SettingsActivity;
import com.zalvono.dsmail.adapters.ThreadListAdapter;
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.preference.SwipePreferenceUtils;
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;
import com.zalvono.standin.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acting on threads from the list of the signed-in main screen, against the stand-in: the
 * selection's menu, the undo bar, the label chooser, the swipes and their settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ActOnMailTest {
    @Rule
    public final StandIn mStandIn = new StandIn();

    /**
     * The main screen opened in signInAndOpen; swipesDoTheChosenActions pauses and resumes it
     * around the settings screen.
     */
    private ActivityController<MainActivity> mController;
    /**
     * Every main screen a test opens, including those from openMainScreen, so that closeScreens
     * destroys them all and none keeps reacting after the test.
     */
    private final List<ActivityController<MainActivity>> mControllers = new ArrayList<>();
    /**
     * The screen the helpers search; swipeTutorialShowsOnce replaces it with each new screen it
     * opens.
     */
    private MainActivity mActivity;
    /**
     * The StandIn server's store. waitForServer reads it, and some tests change it directly to
     * make edits the app hasn't seen.
     */
    private Store mStore;

    @Before
    public void signInAndOpen() {
        Context context = RuntimeEnvironment.getApplication();
        // Keeps the calendar wizard dialog, which CalendarTest shows appearing on a fresh main
        // screen, from covering the list.
        CalendarPreferenceUtils.setNotShownCalendarWizard(context);
        // Marks the swipe tutorial as seen; swipeTutorialShowsOnce clears this flag to make it
        // appear.
        SwipePreferenceUtils.setShownThreadSwipeTutorial(context);
        mStore = mStandIn.server().getStore();
        mStandIn.signIn();
        EmptyGuardActivity guard = Robolectric.buildActivity(EmptyGuardActivity.class).create().get();
        // After sign-in the guard activity starts the next screen. The intent it started is taken
        // from its shadow and used to build the main screen, so the main screen opens as the guard
        // would open it.
        mController = Robolectric.buildActivity(MainActivity.class, shadowOf(guard).getNextStartedActivity()).setup();
        mControllers.add(mController);
        mActivity = mController.get();
        // The list must finish its first refresh before rows can be looked up by subject.
        waitForList();
        // The mailboxes to move to are known.
        StandIn.waitUntil(() -> !App.getInstance().getUserComponent().mailboxManager().queryMailboxTree().isEmpty());
    }

    /**
     * The screens go, so that their lists and thread views hear nothing of the next test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> controller : mControllers) {
            // Pause and stop come before destroy so that each screen runs through its lifecycle in
            // order.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity openMainScreen() {
        // Opened with no intent, unlike the first screen, which is built from the guard's intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mControllers.add(controller);
        return controller.get();
    }

    private ThreadListPageFragment list() {
        // The thread list is a child fragment of the fragment tagged mail, so it is found in two
        // steps.
        MailFragment mail = (MailFragment) mActivity.getSupportFragmentManager().findFragmentByTag("mail");
        return (ThreadListPageFragment) mail.getChildFragmentManager().findFragmentByTag("thread_list");
    }

    private void waitForList() {
        // The list counts as ready once the fragment has a view and its pull-to-refresh spinner
        // has stopped, meaning the load has ended.
        StandIn.waitUntil(() -> list() != null && list().getView() != null
                && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list().requireView().findViewById(R.id.swipe_container)).isRefreshing());
    }

    private RecyclerView recyclerView() {
        return list().requireView().findViewById(R.id.rv_threads);
    }

    private List<String> subjects() {
        List<String> subjects = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out rows, so threads scrolled off screen
        // are included.
        for (MessageThreadPreview thread : ((ThreadListAdapter) recyclerView().getAdapter()).getThreadList()) {
            subjects.add(thread.getSubject());
        }
        return subjects;
    }

    private View row(String subject) {
        int position = subjects().indexOf(subject);
        // Scrolling and then idling the main looper lets the RecyclerView lay out the row, since
        // findViewHolderForAdapterPosition returns only holders that are bound.
        recyclerView().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Long-presses the first row, taps the others, then picks the item of the action bar's menu.
     */
    private void actOn(int menuItemId, String... subjects) {
        // A long press starts the list's action mode with this thread selected; the plain clicks
        // that follow add threads to the selection while the mode is on.
        row(subjects[0]).performLongClick();
        for (int i = 1; i < subjects.length; i++) {
            row(subjects[i]).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Checking visibility first makes the test fail on an item the menu hides for this
        // selection, instead of invoking that item directly.
        assertTrue(list().mActionMode.getMenu().findItem(menuItemId).isVisible());
        list().mActionMode.getMenu().performIdentifierAction(menuItemId, 0);
        // Idling runs whatever the action posted to the main thread, so the rows and the action
        // mode reflect it before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForServer(java.util.function.BooleanSupplier condition) {
        // Polls until the condition holds, keeping the Store's monitor while the condition is
        // evaluated so the read doesn't interleave with other code that locks the store.
        StandIn.waitUntil(() -> {
            synchronized (mStore) {
                return condition.getAsBoolean();
            }
        });
    }

    private String snackbarText() {
        TextView text = mActivity.findViewById(com.google.android.material.R.id.snackbar_text);
        // An empty string means no snackbar is on screen, so callers can poll with equals.
        return text == null ? "" : text.getText().toString();
    }

    private View snackbarAction() {
        return mActivity.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    @Test
    public void readStarAndImportantReachTheRowAndTheServer() {
        actOn(R.id.menu_item_read, "Quarterly report draft");
        // The row changes at once (the unread dot hides), while the server's copy is only waited
        // for afterwards.
        assertEquals(View.INVISIBLE, row("Quarterly report draft").findViewById(R.id.unread_indicator).getVisibility());
        waitForServer(() -> mStore.message(103).read);

        actOn(R.id.menu_item_unread, "Quarterly report draft", "Team lunch on Friday");
        waitForServer(() -> !mStore.message(103).read && !mStore.message(101).read);

        actOn(R.id.menu_item_star, "Team lunch on Friday");
        assertEquals(View.VISIBLE, row("Team lunch on Friday").findViewById(R.id.iv_star).getVisibility());
        // Either message of the thread may carry the star, so either one counts; unstarring must
        // clear both.
        waitForServer(() -> mStore.message(101).starred || mStore.message(102).starred);
        actOn(R.id.menu_item_unstar, "Team lunch on Friday");
        waitForServer(() -> !mStore.message(101).starred && !mStore.message(102).starred);

        actOn(R.id.menu_item_important, "Team lunch on Friday");
        waitForServer(() -> mStore.message(101).important);
        // After the action the action mode has ended, so mActionMode is back to null.
        assertNull(list().mActionMode);
    }

    @Test
    public void archiveAndMoveTakeThreadsOutOfTheInbox() {
        actOn(R.id.menu_item_archive, "Team lunch on Friday");
        // The row leaves the list before the server confirms the archive.
        assertFalse(subjects().contains("Team lunch on Friday"));
        waitForServer(() -> mStore.message(101).mailboxId == Store.ARCHIVE);

        actOn(R.id.menu_item_move_to_mailbox, "Quarterly report draft");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> mailboxes = new ArrayList<>();
        for (int i = 0; i < chooser.getListView().getAdapter().getCount(); i++) {
            mailboxes.add(chooser.getListView().getAdapter().getItem(i).toString());
        }
        // The move chooser leaves out Inbox and Drafts; the check uses the text each adapter item
        // prints.
        assertFalse(mailboxes.contains("Inbox"));
        assertFalse(mailboxes.contains("Drafts"));
        shadowOf(chooser.getListView()).performItemClick(mailboxes.indexOf("Receipts"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(subjects().contains("Quarterly report draft"));
        // The store keeps Receipts as mailbox 3, the same id that aRefusedMoveIsTakenBack removes.
        waitForServer(() -> mStore.message(103).mailboxId == 3);
    }

    @Test
    public void deleteSeveralToTrashThenForGoodAndReportSpam() {
        // With two threads selected, a single Delete moves both to the trash.
        actOn(R.id.menu_item_delete, "Team lunch on Friday", "Quarterly report draft");
        assertFalse(subjects().contains("Team lunch on Friday") || subjects().contains("Quarterly report draft"));
        waitForServer(() -> mStore.message(101).mailboxId == Store.TRASH && mStore.message(103).mailboxId == Store.TRASH);

        MailFragment mail = (MailFragment) mActivity.getSupportFragmentManager().findFragmentByTag("mail");
        // Switches the mail fragment to the source titled Trash and waits for its list, where the
        // deleted thread then appears.
        mail.openDataSource(com.zalvono.dsmail.model.data.DataSourceInfo.generateByMailbox(-6), "Trash");
        waitForList();
        StandIn.waitUntil(() -> subjects().contains("Team lunch on Friday"));
        row("Team lunch on Friday").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For a thread already in the trash the action mode hides plain Delete; the mode is then
        // ended so that the next actOn starts a fresh selection.
        assertFalse(list().mActionMode.getMenu().findItem(R.id.menu_item_delete).isVisible());
        list().mActionMode.finish();
        actOn(R.id.menu_item_delete_forever, "May newsletter");
        assertFalse(subjects().contains("May newsletter"));
        // Deleting for good removes the message from the store, so message(108) returns null
        // rather than a moved message.
        waitForServer(() -> mStore.message(108) == null);

        actOn(R.id.menu_item_spam, "Quarterly report draft");
        assertFalse(subjects().contains("Quarterly report draft"));
        waitForServer(() -> mStore.message(103).mailboxId == Store.JUNK);
    }

    @Test
    public void labelsAreChosenForSeveralThreads() {
        // The label is added on the server after the app last fetched labels, so the chooser at
        // first shows only three.
        mStore.addLabel("Later", "#000000");
        actOn(R.id.menu_item_label, "Team lunch on Friday", "Quarterly report draft");
        final ChooseLabelFragment chooser = (ChooseLabelFragment) list().getChildFragmentManager().findFragmentByTag("ChooseLabelFragment");
        RecyclerView labels = chooser.requireView().findViewById(R.id.rv_labels);
        // The chooser loads its labels asynchronously; the test waits for the first three before
        // refreshing.
        StandIn.waitUntil(() -> labels.getAdapter().getItemCount() == 3);
        // Pulled to refresh, the list gets the label made on the server meanwhile.
        chooser.mSwipeRefreshLayout.setRefreshing(true);
        chooser.refresh();
        StandIn.waitUntil(() -> labels.getAdapter().getItemCount() == 4 && !chooser.mSwipeRefreshLayout.isRefreshing());
        CheckBox work = labelRow(labels, "Work");
        CheckBox urgent = labelRow(labels, "Urgent");
        // Work is expected checked, and Urgent is expected drawn at half opacity instead of
        // checked or unchecked.
        assertTrue(work.isChecked());
        assertEquals(0.5f, urgent.getAlpha(), 0.01f);
        work.performClick();
        labelRow(labels, "Family").performClick();
        // Done sends the changes for both threads at once: Work unchecked and Family checked.
        chooser.requireView().findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label id lists must match exactly, order included, since List.equals compares them
        // position by position.
        waitForServer(() -> mStore.message(101).labelIds.equals(Arrays.asList(12L))
                && mStore.message(103).labelIds.equals(Arrays.asList(13L, 12L)));

        actOn(R.id.menu_item_label, "Team lunch on Friday");
        ((ChooseLabelFragment) list().getChildFragmentManager().findFragmentByTag("ChooseLabelFragment")).requireView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel removes the chooser fragment from the list's child fragment manager.
        assertNull(list().getChildFragmentManager().findFragmentByTag("ChooseLabelFragment"));
    }

    private static CheckBox labelRow(RecyclerView labels, String name) {
        // Searches only the rows that are laid out, so a label scrolled off screen is reported as
        // missing.
        for (int i = 0; i < labels.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) labels.getChildAt(i);
            if (checkBox.getText().toString().equals(name)) {
                return checkBox;
            }
        }
        throw new AssertionError("no label " + name);
    }

    @Test
    public void undoBringsTheThreadBackHereAndOnTheServer() {
        // The thread's index is noted before archiving so the test can check that undo puts it
        // back in the same place.
        int position = subjects().indexOf("Quarterly report draft");
        actOn(R.id.menu_item_archive, "Quarterly report draft");
        assertFalse(subjects().contains("Quarterly report draft"));
        waitForServer(() -> mStore.message(103).mailboxId == Store.ARCHIVE);
        // The snackbar's action is the undo: tapping it restores the row and sends the thread back
        // to the inbox on the server.
        snackbarAction().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, subjects().indexOf("Quarterly report draft"));
        waitForServer(() -> mStore.message(103).mailboxId == Store.INBOX);
    }

    @Test
    public void aRefusedMoveIsTakenBack() {
        actOn(R.id.menu_item_move_to_mailbox, "Quarterly report draft");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Removed elsewhere while the app still offers it.
        mStore.removeMailbox(3);
        int receipts = -1;
        // The Receipts row is found by the text each adapter item prints.
        for (int i = 0; i < chooser.getListView().getAdapter().getCount(); i++) {
            if (chooser.getListView().getAdapter().getItem(i).toString().equals("Receipts")) {
                receipts = i;
            }
        }
        shadowOf(chooser.getListView()).performItemClick(receipts);
        // The failed move shows a snackbar built from action_failed with the move action's name;
        // waiting for that exact text shows the failure reached the screen.
        StandIn.waitUntil(() -> snackbarText().equals(mActivity.getString(R.string.action_failed, mActivity.getString(R.string.action_move))));
        // The row is back in the list, and the server never moved the message.
        assertTrue(subjects().contains("Quarterly report draft"));
        assertEquals(Store.INBOX, mStore.message(103).mailboxId);
    }

    private MultipleMessageViewFragment threadView() {
        MailFragment mail = (MailFragment) mActivity.getSupportFragmentManager().findFragmentByTag("mail");
        Fragment pager = mail.getChildFragmentManager().findFragmentByTag("message_list");
        // Null until the pager tagged message_list has been added, that is, before any thread is
        // opened.
        if (pager == null || !pager.isAdded()) {
            return null;
        }
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            // Several pages may be attached; the resumed one is taken as the thread on screen.
            if (page instanceof MultipleMessageViewFragment && page.isResumed()) {
                return (MultipleMessageViewFragment) page;
            }
        }
        return null;
    }

    @Test
    public void threadViewMarksReadAndItsToolbarActs() {
        row("Quarterly report draft").performClick();
        // Tapping the row opens the thread view, and the test waits until it shows thread 22.
        StandIn.waitUntil(() -> threadView() != null && threadView().getThreadId() == 22);
        waitForServer(() -> mStore.message(103).read);
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        // Polled because the toolbar's Unread item isn't necessarily visible yet when the thread
        // view first appears.
        StandIn.waitUntil(() -> toolbar.getMenu().findItem(R.id.menu_item_unread).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_unread, 0);
        waitForServer(() -> !mStore.message(103).read);

        toolbar.getMenu().performIdentifierAction(R.id.menu_item_archive, 0);
        // The view goes on to the next thread of the list.
        StandIn.waitUntil(() -> threadView() != null && threadView().getThreadId() == 21);
        waitForServer(() -> mStore.message(103).mailboxId == Store.ARCHIVE);
    }

    @Test
    public void aMessageOfTheThreadViewIsStarredAndDeleted() {
        row("Quarterly report draft").performClick();
        StandIn.waitUntil(() -> threadView() != null && threadView().getThreadId() == 22
                && ((RecyclerView) threadView().requireView()).findViewHolderForAdapterPosition(1) != null);
        View message = ((RecyclerView) threadView().requireView()).findViewHolderForAdapterPosition(1).itemView;
        // Each message has its own overflow popup, and Robolectric's shadow hands back the last
        // popup shown.
        message.findViewById(R.id.iv_mail_info_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_item_star, 0);
        waitForServer(() -> mStore.message(103).starred);

        message.findViewById(R.id.iv_mail_info_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_item_delete, 0);
        // After the delete, the view moves on to thread 21, just as it does after archiving in
        // threadViewMarksReadAndItsToolbarActs.
        StandIn.waitUntil(() -> threadView() != null && threadView().getThreadId() == 21);
        waitForServer(() -> mStore.message(103).mailboxId == Store.TRASH);
    }

    @Test
    public void swipesDoTheChosenActions() {
        // The main screen is paused while the settings screen is in front and resumed afterwards,
        // as it would be when switching between screens.
        mController.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.row_swipe_action).performClick();
        AlertDialog sides = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's second row reads Swipe left: Delete; tapping it opens the chooser that the
        // settings screen's fragment manager holds under TAG_RIGHT.
        assertEquals("Swipe left: Delete", sides.getListView().getAdapter().getItem(1).toString());
        shadowOf(sides.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        ChooseSwipeActionFragment chooser = (ChooseSwipeActionFragment) settings.getSupportFragmentManager().findFragmentByTag(SwipePreferenceUtils.TAG_RIGHT);
        RecyclerView actions = chooser.requireView().findViewById(R.id.rv_swipe_actions);
        // The rows are taken to be laid out in SwipeActionCategory order, so the enum's ordinal
        // picks the Archive row.
        actions.getChildAt(SwipeActionCategory.Archive.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking an action closes the chooser and saves the new list, which loadRightActionList
        // reads back.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(SwipePreferenceUtils.TAG_RIGHT));
        assertEquals(Arrays.asList(SwipeActionCategory.Archive), SwipePreferenceUtils.loadRightActionList(mActivity));
        settings.finish();
        mController.resume();

        // A leftward swipe now archives, using the action just chosen.
        swipe("Team lunch on Friday", false);
        StandIn.waitUntil(() -> !subjects().contains("Team lunch on Friday"));
        waitForServer(() -> mStore.message(101).mailboxId == Store.ARCHIVE);

        // Right is still the default, marking read or unread.
        swipe("Quarterly report draft", true);
        waitForServer(() -> mStore.message(103).read);
    }

    /** Drags the row across most of the list's width, rightwards or leftwards, and lets go. */
    private void swipe(String subject, boolean isToRight) {
        // Earlier rows' animations settle first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View row = row(subject);
        RecyclerView list = recyclerView();
        // The drag runs along the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 5 pixels inside the edge it leaves from and covers 80% of the width: on
        // a 1000-pixel list, a leftward swipe starts at 995 and ends at 195.
        float from = isToRight ? 5 : list.getWidth() - 5;
        float distance = (isToRight ? 1 : -1) * list.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 20 ms apart spread the distance evenly (-80 pixels per step in that example),
        // and the up comes at 220 ms, 20 ms after the last move.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20L, MotionEvent.ACTION_MOVE, from + step * distance / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, from + distance, y, 0));
    }

    @Test
    public void swipeTutorialShowsOnce() {
        // Clearing the flag that signInAndOpen set makes the next main screen show the tutorial.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().remove("shown_thread_swipe_tutorial").apply();
        mActivity = openMainScreen();
        waitForList();
        ThreadSwipeTutorialFragment tutorial = (ThreadSwipeTutorialFragment) list().getChildFragmentManager().findFragmentByTag("swipe_tutorial");
        assertNotNull(tutorial);
        tutorial.requireView().findViewById(R.id.btn_got_it).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Got it removes the tutorial fragment; the third screen, opened below, shows none, so the
        // dismissal was remembered.
        assertNull(list().getChildFragmentManager().findFragmentByTag("swipe_tutorial"));

        mActivity = openMainScreen();
        waitForList();
        assertNull(list().getChildFragmentManager().findFragmentByTag("swipe_tutorial"));
    }
}

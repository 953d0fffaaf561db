/*
 * Exercises the mail tab of the signed-in MainActivity through Robolectric: the inbox list, the
 * drawer switching between mailboxes, labels and Starred, drafts round-tripping through
 * ComposeActivity, empty and paged lists, pull-to-refresh, keyword and advanced search, and
 * signing out. The thread list is always read through list(), which returns the search fragment
 * when it exists and the thread-list fragment otherwise, and waitForList() treats a shown list
 * whose swipe refresh has stopped as loaded. pickInDrawer() remembers the current list fragment
 * and waits for a different one, so every drawer choice is followed by a fresh, loaded list.
 * Server-side checks read the StandIn server's Store directly.
 */
package com.zalvono.dsmail.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.ComposeActivity;
import com.zalvono.dsmail.activities.EmptyGuardActivity;
import com.zalvono.dsmail.activities.LoginActivity;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.adapters.ThreadListAdapter;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.widget.ComposerHeaderView;
import com.zalvono.lib.webapi.net.ConnectionManager;
import com.zalvono.standin.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The mail tab after sign-in: the drawer, the thread lists and the search, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTabTest {
    @Rule
    public final StandIn mStandIn = new StandIn();

    private MainActivity mActivity;

    @Before
    public void signInAndOpen() {
        mStandIn.signIn();
        EmptyGuardActivity guard = Robolectric.buildActivity(EmptyGuardActivity.class).create().get();
        // MainActivity is built from the intent the guard starts, just as a real launch after
        // sign-in would open it.
        mActivity = Robolectric.buildActivity(MainActivity.class, shadowOf(guard).getNextStartedActivity()).setup().get();
        waitForList();
    }

    /**
     * Both fragments are children of the "mail" fragment; the search fragment wins whenever it
     * exists, so once search opens every helper reads the search results. Returns null while
     * neither child exists.
     */
    private ThreadListPageFragment list() {
        MailFragment mail = (MailFragment) mActivity.getSupportFragmentManager().findFragmentByTag("mail");
        ThreadListPageFragment search = (ThreadListPageFragment) mail.getChildFragmentManager().findFragmentByTag("search");
        return search != null ? search : (ThreadListPageFragment) mail.getChildFragmentManager().findFragmentByTag("thread_list");
    }

    /**
     * A list counts as loaded when its fragment has a view and its SwipeRefreshLayout has stopped
     * refreshing.
     */
    private void waitForList() {
        StandIn.waitUntil(() -> list() != null && list().getView() != null
                && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list().requireView().findViewById(R.id.swipe_container)).isRefreshing());
    }

    /**
     * Reads subjects from the adapter's data rather than from views, so rows that are off screen
     * are included, in adapter order.
     */
    private List<String> subjects() {
        RecyclerView recyclerView = list().requireView().findViewById(R.id.rv_threads);
        List<String> subjects = new ArrayList<>();
        for (MessageThreadPreview thread : ((ThreadListAdapter) recyclerView.getAdapter()).getThreadList()) {
            subjects.add(thread.getSubject());
        }
        return subjects;
    }

    /**
     * Each drawer position is scrolled into view and bound before its title is compared, and the
     * matching row is clicked inside the retried condition. The list fragment must then be
     * replaced by a different instance; "Sign out" finishes the activity instead, so it is let
     * through.
     */
    private void pickInDrawer(String title) {
        ThreadListPageFragment before = list();
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        RecyclerView drawer = mActivity.findViewById(R.id.rv_slidemenu);
        StandIn.waitUntil(() -> {
            for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
                drawer.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = drawer.findViewHolderForAdapterPosition(i);
                if (holder != null && ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                    holder.itemView.performClick();
                    return true;
                }
            }
            return false;
        });
        StandIn.waitUntil(() -> list() != before || title.equals("Sign out"));
        waitForList();
    }

    /**
     * Builds an unsaved message from a fixed sender to one recipient, whose body text repeats the
     * subject; mailboxId decides which folder it lands in.
     */
    private Store.Message message(long mailboxId, String subject) {
        Store.Message message = new Store.Message();
        message.mailboxId = mailboxId;
        message.from = new Store.Address("Dan", "dan@example.org");
        message.to.add(new Store.Address("Alice", "alice@example.com"));
        message.subject = subject;
        message.bodyText = subject;
        return message;
    }

    @Test
    public void inboxShowsItsThreads() {
        RecyclerView recyclerView = list().requireView().findViewById(R.id.rv_threads);
        assertTrue(subjects().contains("Quarterly report draft"));
        // Child index equals adapter position only while the list is unscrolled, which holds right
        // after setup.
        View row = recyclerView.getChildAt(subjects().indexOf("Quarterly report draft"));
        assertEquals("Carol Chen", ((TextView) row.findViewById(R.id.tv_sender)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_indicator).getVisibility());
        assertEquals("Inbox", ((androidx.appcompat.widget.Toolbar) mActivity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void writeButtonOpensTheComposer() {
        list().requireView().findViewById(R.id.fab_write).performClick();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(com.zalvono.dsmail.activities.ComposeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerOpensAMailboxALabelAndStarred() {
        pickInDrawer("Sent");
        assertFalse(subjects().contains("Quarterly report draft"));
        assertFalse(subjects().isEmpty());
        pickInDrawer("Work");
        for (MessageThreadPreview thread : ((ThreadListAdapter) ((RecyclerView) list().requireView().findViewById(R.id.rv_threads)).getAdapter()).getThreadList()) {
            boolean isWithWork = false;
            for (com.zalvono.dsmail.model.data.Label label : thread.getLabelList()) {
                isWithWork |= label.getName().equals("Work");
            }
            assertTrue(isWithWork);
        }
        pickInDrawer("Starred");
        for (MessageThreadPreview thread : ((ThreadListAdapter) ((RecyclerView) list().requireView().findViewById(R.id.rv_threads)).getAdapter()).getThreadList()) {
            assertTrue(thread.isStarred());
        }
    }

    /**
     * Builds the composer from the intent the main activity started last, and waits until the
     * header has a From account as the sign that the composer finished loading.
     */
    private ComposeActivity nextComposer() {
        ComposeActivity composer = Robolectric.buildActivity(ComposeActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        StandIn.waitUntil(() -> ((ComposerHeaderView) composer.findViewById(R.id.id_widget_composer_header_view)).getFromAccount() != null);
        return composer;
    }

    /**
     * Server messages in one mailbox with an exact subject; the draft test counts these to tell an
     * updated draft from a duplicate.
     */
    private List<Store.Message> in(long mailboxId, String subject) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : mStandIn.server().getStore().messages()) {
            if (m.mailboxId == mailboxId && m.subject.equals(subject)) list.add(m);
        }
        return list;
    }

    /**
     * A new message left with back is saved as a draft; reopened from Drafts it must keep its
     * subject and recipient, and leaving it again updates that one draft. Sending from a third
     * opening moves the draft to Sent and drops it from the list.
     */
    @Test
    public void aDraftTappedInDraftsReopensInTheComposerToBeFinishedAndSent() {
        list().requireView().findViewById(R.id.fab_write).performClick();
        ComposeActivity composer = nextComposer();
        ((TextView) composer.findViewById(R.id.ret_to).findViewById(R.id.et_recipient)).setText("dave@example.net");
        ((TextView) composer.findViewById(R.id.et_subject)).setText("Garden party");
        ((TextView) composer.findViewById(R.id.et_body)).setText("Bring seeds.");
        composer.onBackPressed();
        StandIn.waitUntil(composer::isFinishing);
        pickInDrawer("Drafts");
        StandIn.waitUntil(() -> subjects().contains("Garden party"));
        RecyclerView recyclerView = list().requireView().findViewById(R.id.rv_threads);

        // Tapping a row in Drafts opens the composer rather than a thread view, so nextComposer()
        // picks up the started intent.
        recyclerView.getChildAt(subjects().indexOf("Garden party")).performClick();
        ComposeActivity reopened = nextComposer();
        assertEquals("Garden party", ((TextView) reopened.findViewById(R.id.et_subject)).getText().toString());
        assertEquals("dave@example.net", ((ComposerHeaderView) reopened.findViewById(R.id.id_widget_composer_header_view)).getRecipientTo().get(0).getAddress());
        ((TextView) reopened.findViewById(R.id.et_body)).setText("Bring seeds and a spade.");
        reopened.onBackPressed();
        StandIn.waitUntil(reopened::isFinishing);
        // Left again, the same draft is updated.
        assertEquals(1, in(Store.DRAFTS, "Garden party").size());
        // The saved body is checked in bodyHtml, where the server keeps the composer's edited
        // text.
        assertTrue(in(Store.DRAFTS, "Garden party").get(0).bodyHtml.contains("a spade"));

        recyclerView.getChildAt(subjects().indexOf("Garden party")).performClick();
        ComposeActivity again = nextComposer();
        ((androidx.appcompat.widget.Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_send, 0);
        StandIn.waitUntil(again::isFinishing);
        assertTrue(in(Store.DRAFTS, "Garden party").isEmpty());
        assertTrue(in(Store.SENT, "Garden party").get(0).bodyHtml.contains("a spade"));
        StandIn.waitUntil(() -> !subjects().contains("Garden party"));
    }

    @Test
    public void emptyMailboxShowsTheEmptyView() {
        mStandIn.server().getStore().addMailbox("Empty", 0);
        // The fetch request lets the new mailbox reach the drawer, which pickInDrawer then waits
        // for.
        StatusManager.getCacheManagerInstance().requestToFetchMailbox();
        pickInDrawer("Empty");
        assertEquals(View.VISIBLE, list().requireView().findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void pullToRefreshBringsNewMail() {
        mStandIn.server().getStore().deliver(message(Store.INBOX, "Just arrived"));
        assertFalse(subjects().contains("Just arrived"));
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list().requireView().findViewById(R.id.swipe_container)).setRefreshing(true);
        StatusManager.getCacheManagerInstance().requestToRefreshThreadList(list().getDataSourceInfo(), new com.zalvono.dsmail.model.runtime.CacheManager.RequestStatusHandler());
        StandIn.waitUntil(() -> subjects().contains("Just arrived"));
        assertEquals("Just arrived", subjects().get(0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        Store store = mStandIn.server().getStore();
        Store.Mailbox receipts = store.addMailbox("Many", 0);
        // Arrival times run from 1000 for "Receipt 0" to 1099 for "Receipt 99". The first load
        // shows 80 threads with "Receipt 99" at index 0; scrolling past the last one loads the
        // other 20, so the list reaches 100 and ends with "Receipt 0".
        for (int i = 0; i < 100; i++) {
            Store.Message message = message(receipts.id, "Receipt " + i);
            message.arrivalTime = 1000 + i;
            store.add(message);
        }
        StatusManager.getCacheManagerInstance().requestToFetchMailbox();
        pickInDrawer("Many");
        assertEquals(80, subjects().size());
        assertEquals("Receipt 99", subjects().get(0));
        RecyclerView recyclerView = list().requireView().findViewById(R.id.rv_threads);
        // Jumps to the last loaded position, then scrolls 100 pixels more to reach the end of the
        // list.
        recyclerView.scrollToPosition(79);
        recyclerView.scrollBy(0, 100);
        StandIn.waitUntil(() -> subjects().size() == 100);
        assertEquals("Receipt 0", subjects().get(99));
    }

    @Test
    public void searchFindsByKeywordAndKeepsTheHistory() {
        ((androidx.appcompat.widget.Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_search, 0);
        // Opening search adds the "search" child fragment, so list() switches to it.
        StandIn.waitUntil(() -> list() instanceof SearchFragment && list().getView() != null);
        SearchFragment search = (SearchFragment) list();
        search.search("report");
        waitForList();
        // Only one thread matches "report", and the query is recorded once in the search history.
        assertEquals(List.of("Quarterly report draft"), subjects());
        android.widget.ListView history = search.requireView().findViewById(R.id.lv_search_history);
        StandIn.waitUntil(() -> history.getAdapter().getCount() == 1);
        assertEquals("report", history.getAdapter().getItem(0));
    }

    @Test
    public void advancedOptionsNarrowTheSearchAndResetClearsThem() {
        ((androidx.appcompat.widget.Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_search, 0);
        StandIn.waitUntil(() -> list() instanceof SearchFragment && list().getView() != null);
        SearchFragment search = (SearchFragment) list();
        View options = search.requireView().findViewById(R.id.search_options_container);
        // From is picked from the address book, once loaded (as the composer or a return to the app loads it).
        com.zalvono.dsmail.model.runtime.CacheManager.execute(new com.zalvono.dsmail.model.work.ContactAllFetchAndUpdateWork(
                StatusManager.getMailWorkEnvironmentInstance()), new com.zalvono.dsmail.model.runtime.CacheManager.RequestStatusHandler());
        // The contact fetch finishes asynchronously, so the picker is reopened until its list has
        // entries; each try opens a new dialog and the latest one is read.
        StandIn.waitUntil(() -> {
            options.findViewById(R.id.image_search_from_more).performClick();
            return ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().getCount() > 0;
        });
        android.widget.ListView contacts = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < contacts.getCount(); i++) {
            // Clicks every entry whose text contains the address, which fills the From field.
            if (contacts.getItemAtPosition(i).toString().contains("carol@example.org")) shadowOf(contacts).performItemClick(i);
        }
        assertEquals("carol@example.org", ((android.widget.EditText) options.findViewById(R.id.et_search_from)).getText().toString());
        // An empty keyword with only the From filter narrows the results to that sender's single
        // thread.
        search.search("");
        waitForList();
        assertEquals(List.of("Quarterly report draft"), subjects());
        options.findViewById(R.id.action_reset).performClick();
        // Reset clears and disables the From filter, so the next empty search returns more than
        // one thread.
        assertFalse(options.findViewById(R.id.et_search_from).isEnabled());
        search.search("");
        waitForList();
        assertTrue(subjects().size() > 1);
    }

    @Test
    public void signOutReturnsToTheSignInScreen() throws Exception {
        URL server = new URL("http://" + mStandIn.address());
        ConnectionManager connectionManager = StatusManager.getMailWorkEnvironmentInstance().getConnectionManager();
        // A session exists for the server address before signing out.
        assertNotNull(connectionManager.getSessionId(server));
        pickInDrawer("Sign out");
        StandIn.waitUntil(() -> mActivity.isFinishing());
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        // Signing out finishes the main screen and starts the guard, which, now logged out, routes
        // to LoginActivity.
        assertEquals(EmptyGuardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(StatusManager.getMailWorkEnvironmentInstance().isLogin());
        EmptyGuardActivity guard = Robolectric.buildActivity(EmptyGuardActivity.class, next).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(guard).getNextStartedActivity().getComponent().getClassName());
        // the server's logout deletes the session cookie, which is then no longer sent
        StandIn.waitUntil(() -> connectionManager.getSessionId(server) == null);
    }
}

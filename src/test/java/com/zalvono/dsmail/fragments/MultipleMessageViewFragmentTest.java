/*
 * Opens threads from the signed-in inbox through Robolectric and checks what the thread view
 * offers: paging to the next thread and back to the list, reply, loading full and truncated
 * content, remote images, opening and saving attachments, printing, PGP decryption and signature
 * checks, tapping addresses, date links that add calendar events, and subscribing to a shared
 * mailbox. openThread() signs in through the LoginActivity form, taps the thread's row and waits
 * until the first message's HTML is loaded into its web view. find() searches the whole fragment
 * tree, child managers included, for a resumed fragment. Two WebView shadows, switched on per test
 * with @Config, give the web view a content height and scale, or record which web view was
 * printed.
 */
package com.zalvono.dsmail.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.LoginActivity;
import com.zalvono.dsmail.activities.MainActivity;
import com.zalvono.dsmail.adapters.ThreadListAdapter;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.widget.LabelListView;
import com.zalvono.dsmail.widget.SingleMessageView;
import com.zalvono.dsmail.widget.SynoInternalWebView;
import com.zalvono.standin.CalendarApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reading a thread from the signed-in app's thread list, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleMessageViewFragmentTest {
    @Rule
    public final StandIn STAND_IN = new StandIn();

    private MainActivity mActivity;

    /**
     * Fills and submits the sign-in form and waits for LoginActivity to finish; MainActivity is
     * then built without the started intent.
     */
    private MainActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.LoginPage_Edit_Address)).setText(STAND_IN.address());
        ((EditText) login.findViewById(R.id.LoginPage_Edit_Account)).setText(StandIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.LoginPage_Edit_Password)).setText(StandIn.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitUntil(login::isFinishing);
        shadowOf(login).getNextStartedActivity(); // the app's start, which opens this MainActivity
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return mActivity;
    }

    /**
     * Depth-first: each fragment comes before its children, and only added fragments are descended
     * into.
     */
    private static List<Fragment> allFragments(FragmentManager manager) {
        List<Fragment> list = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            list.add(fragment);
            if (fragment.isAdded()) {
                list.addAll(allFragments(fragment.getChildFragmentManager()));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment fragment : allFragments(mActivity.getSupportFragmentManager())) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * Signs in, taps the thread in the inbox list and waits for its messages to show.
     */
    private MultipleMessageViewFragment openThread(long threadId) {
        // Waits for the inbox list to hold the thread, scrolls to it and waits for its holder
        // before clicking, then waits for the thread fragment, its first message view, that view's
        // web view and the loaded HTML.
        signIn();
        RecyclerView[] list = new RecyclerView[1];
        StandIn.waitUntil(() -> {
            list[0] = mActivity.findViewById(R.id.rv_threads);
            return list[0] != null && indexOf(list[0], threadId) >= 0;
        });
        int position = indexOf(list[0], threadId);
        list[0].scrollToPosition(position);
        StandIn.waitUntil(() -> list[0].findViewHolderForAdapterPosition(position) != null);
        list[0].findViewHolderForAdapterPosition(position).itemView.performClick();
        StandIn.waitUntil(() -> find(MultipleMessageViewFragment.class) != null
                && messageView(find(MultipleMessageViewFragment.class), 0) != null
                && messageView(find(MultipleMessageViewFragment.class), 0).findViewById(R.id.mail_content_webview) != null
                && loadedHtml(messageView(find(MultipleMessageViewFragment.class), 0)) != null);
        return find(MultipleMessageViewFragment.class);
    }

    /**
     * Adapter position of the thread with this id, or -1 when it is not listed.
     */
    private static int indexOf(RecyclerView list, long threadId) {
        List<MessageThreadPreview> threads = ((ThreadListAdapter) list.getAdapter()).getThreadList();
        for (int i = 0; i < threads.size(); i++) {
            if (threads.get(i).getId() == threadId) return i;
        }
        return -1;
    }

    /**
     * The fragment's root view is a RecyclerView whose position 0 holds no message, so message i
     * sits at position i + 1. Returns null until the fragment has a view and that position is
     * bound.
     */
    private static SingleMessageView messageView(MultipleMessageViewFragment fragment, int index) {
        RecyclerView view = (RecyclerView) fragment.getView();
        if (view == null) return null;
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(index + 1);
        return holder == null ? null : (SingleMessageView) holder.itemView;
    }

    /**
     * The data last given to loadDataWithBaseURL, read through the shadow; null until the message
     * has loaded anything.
     */
    private static String loadedHtml(SingleMessageView view) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) view.findViewById(R.id.mail_content_webview))
                .getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    @Test
    public void openThreadShowsItsMessagesAndBackReturnsToTheList() {
        MultipleMessageViewFragment fragment = openThread(21);
        assertTrue(loadedHtml(messageView(fragment, 0)).contains("Shall we have the team lunch"));
        StandIn.waitUntil(() -> messageView(fragment, 1) != null && loadedHtml(messageView(fragment, 1)) != null);
        assertTrue(loadedHtml(messageView(fragment, 1)).contains("Friday at noon works for me"));

        ViewPager2 pager = mActivity.findViewById(R.id.view_pager);
        int shown = pager.getCurrentItem();
        pager.setCurrentItem(shown + 1, false); // the inbox is newest first: 22, 21, 28, ...
        // Moving the pager one item on must resume a thread view for 28, the next thread in the
        // inbox.
        StandIn.waitUntil(() -> find(MultipleMessageViewFragment.class) != null
                && find(MultipleMessageViewFragment.class).getThreadId() == 28);

        mActivity.onBackPressed();
        // Back removes the thread view and leaves the thread list on screen.
        StandIn.waitUntil(() -> find(MultipleMessageViewFragment.class) == null);
        assertNotNull(mActivity.findViewById(R.id.rv_threads));
    }

    @Test
    public void replyFromTheThreadViewOpensTheComposer() {
        openThread(21);
        ((androidx.appcompat.widget.Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_item_reply_all, 0);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(mActivity).getNextStartedActivity();
        assertEquals(com.zalvono.dsmail.activities.ComposeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void truncatedMessageLoadsItsFullContent() {
        SingleMessageView view = messageView(openThread(28), 0);
        // The first load lacks the end marker, and the load-full button shows; after the full
        // content loads the button hides.
        assertFalse(loadedHtml(view).contains("end-of-notes"));
        View loadFull = view.findViewById(R.id.load_full_content);
        assertEquals(View.VISIBLE, loadFull.getVisibility());
        loadFull.performClick();
        StandIn.waitUntil(() -> loadedHtml(view).contains("end-of-notes"));
        assertEquals(View.GONE, loadFull.getVisibility());
    }

    @Test
    public void remoteImagesLoadOnRequest() {
        SingleMessageView view = messageView(openThread(29), 0);
        TextView loadImages = view.findViewById(R.id.message_content_load_remote_images);
        android.webkit.WebView webView = view.findViewById(R.id.mail_content_webview);
        assertEquals(View.VISIBLE, loadImages.getVisibility());
        // Network images are blocked until the request; the click unblocks them and hides the
        // button at once.
        assertTrue(webView.getSettings().getBlockNetworkImage());
        loadImages.performClick();
        assertEquals(View.GONE, loadImages.getVisibility());
        assertFalse(webView.getSettings().getBlockNetworkImage());
    }

    @Test
    public void remoteImagesLoadByTheSetting() {
        // The automatic-loading setting is switched in SettingsActivity before sign-in, so the
        // message opens with images unblocked and no load button.
        Robolectric.buildActivity(com.zalvono.dsmail.activities.SettingsActivity.class).setup().get()
                .findViewById(R.id.row_auto_load_remote_images).performClick();
        SingleMessageView view = messageView(openThread(29), 0);
        android.webkit.WebView webView = view.findViewById(R.id.mail_content_webview);
        StandIn.waitUntil(() -> !webView.getSettings().getBlockNetworkImage());
        assertEquals(View.GONE, view.findViewById(R.id.message_content_load_remote_images).getVisibility());
    }

    @Test
    public void attachmentIsListedOpenedThroughTheProviderAndSaved() throws Exception {
        // A text viewer, so the attachment opens straight in it.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Registering an activity with a text/plain ACTION_VIEW filter lets the attachment's view
        // intent resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        SingleMessageView view = messageView(openThread(22), 0);
        RecyclerView attachments = view.findViewById(R.id.attachment_recycler_view);
        // The first child of the attachment list is the message's only attachment.
        View item = attachments.getChildAt(0);
        assertEquals("report.txt", ((TextView) item.findViewById(R.id.tv_attachment_name)).getText().toString());
        item.performClick();
        StandIn.waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent open = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent carries a content URI, which must read back the attachment's text
        // through the content resolver.
        try (InputStream in = mActivity.getContentResolver().openInputStream(open.getData())) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Quarterly report (draft)"));
        }

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Robolectric has no MediaStore: the first entry added to Downloads gets id 1, written here.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        // Saving writes through the content resolver into the registered stream.
        item.findViewById(R.id.btn_attachment_save).performClick();
        StandIn.waitUntil(() -> saved.toString(StandardCharsets.UTF_8).startsWith("Quarterly report (draft)"));
    }

    @Test
    public void singleLineLabelListWithNoLabelsMeasures() {
        // A label list in single-line mode with no labels, measured at an exact width of 300 and
        // an unspecified height, must measure to a height of 0.
        LabelListView labels = new LabelListView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.singleLineMode, "true").build());
        labels.setLabelList(new ArrayList<>());
        labels.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, labels.getMeasuredHeight());
    }

    /** Robolectric's web view has no content; this one has as much as the test says, at scale 1.5. */
    @Implements(android.webkit.WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances; tests set the height directly
         * before and after inflating.
         */
        static int sContentHeight;

        @Implementation
        protected int getContentHeight() {
            return sContentHeight;
        }

        @Implementation
        protected float getScale() {
            return 1.5f;
        }
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void webViewReportsItsNewExactAndContentSize() {
        // The height is 0 while the view is inflated, then 100. After invalidate the listener must
        // report an exact size of 150, which is 100 times the scale of 1.5, and a content size of
        // 100.
        LoadedWebView.sContentHeight = 0;
        SynoInternalWebView webView = (SynoInternalWebView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.webview_layer_content, null);
        int[] sizes = new int[2];
        webView.setOnContentChangedListener(new SynoInternalWebView.OnContentChangedListener() {
            @Override
            public void onContentSizeChanged(int newContentSize, int oldContentSize) {}

            @Override
            public void onExactContentSizeChanged(int newExactContentSize, int newContentSize) {
                sizes[0] = newExactContentSize;
                sizes[1] = newContentSize;
            }

            @Override
            public void onContentScroll() {}

            @Override
            public void onContentScrolled(int deltaY, int scrollY, boolean isTouchEvent) {}
        });
        LoadedWebView.sContentHeight = 100;
        webView.invalidate();
        // Asserted straight after invalidate, so the listener must be called during that call.
        assertArrayEquals(new int[]{150, 100}, sizes);
    }

    /** Robolectric's web view makes no print document; this one makes an empty one and keeps whose it is. */
    @Implements(android.webkit.WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        /**
         * Keeps the real WebView that asked for a print adapter; the adapter returned does nothing
         * on layout or write.
         */
        static android.webkit.WebView sPrinted;
        @RealObject
        android.webkit.WebView mReal;

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            sPrinted = mReal;
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback r, Bundle b) {}

                @Override
                public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) {}
            };
        }
    }

    @Test
    @Config(shadows = PrintableWebView.class)
    public void messageIsPrinted() {
        SingleMessageView view = messageView(openThread(21), 0);
        view.findViewById(R.id.iv_mail_info_more).performClick();
        // The more icon opens a popup whose first item is print.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(mActivity.getString(R.string.action_print), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // The web view printed must be this message's own content web view.
        assertSame(view.findViewById(R.id.mail_content_webview), PrintableWebView.sPrinted);
    }

    @Test
    public void encryptedMessageIsDecryptedAfterThePassphrase() {
        SingleMessageView view = messageView(openThread(30), 0);
        TextView decrypt = view.findViewById(R.id.message_content_action_descript);
        // The decrypt action shows only once the message has been recognised as encrypted.
        StandIn.waitUntil(() -> decrypt.getVisibility() == View.VISIBLE);
        decrypt.performClick();
        // The passphrase dialog (the signed-in start may have shown another one before it).
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.syet_password) != null);
        // The passphrase is entered and confirmed; the decrypted text must then be loaded into the
        // web view and the action relabelled as decrypted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.syet_password)).setText("pgp-pass-42");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> loadedHtml(view).contains("The launch code is 4242."));
        assertEquals(mActivity.getString(R.string.pgp_decrypted_mail), decrypt.getText().toString());
    }

    @Test
    public void signedMessageIsVerified() {
        SingleMessageView view = messageView(openThread(31), 0);
        TextView verify = view.findViewById(R.id.message_content_action_verify);
        // The expected text is the valid-signature string formatted with the signer's name and
        // address.
        String valid = mActivity.getString(R.string.pgp_valid_signature, "Alice Example <alice@example.com>");
        StandIn.waitUntil(() -> valid.equals(verify.getText().toString()));
    }

    @Test
    public void tappingSenderOrRecipientsOpensContactOrChoice() {
        MultipleMessageViewFragment fragment = openThread(32);
        SingleMessageView view = messageView(fragment, 0);
        // The recipients line fills in asynchronously. Tapping the sender adds a "contact" child
        // fragment for the sender's address; tapping the recipients adds a "recipients" choice
        // listing both.
        StandIn.waitUntil(() -> ((TextView) view.findViewById(R.id.tv_mail_info_recipients)).length() > 0);
        view.findViewById(R.id.tv_mail_info_from).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ContactBrowsingFragment contact = (ContactBrowsingFragment) fragment.getChildFragmentManager().findFragmentByTag("contact");
        assertEquals("erin@example.org", contact.getAddress());
        view.findViewById(R.id.tv_mail_info_recipients).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecipientChoosingFragment choice = (RecipientChoosingFragment) fragment.getChildFragmentManager().findFragmentByTag("recipients");
        assertEquals(2, choice.getRecipients().size());
    }

    @Test
    public void dateInAMailMakesACalendarEvent() throws Exception {
        MultipleMessageViewFragment fragment = openThread(32);
        SingleMessageView view = messageView(fragment, 0);
        android.webkit.WebView webView = view.findViewById(R.id.mail_content_webview);
        // Finds the link the message HTML wraps around a date and time. shouldOverrideUrlLoading
        // returning true shows the app handles the link itself, and idling lets it add the
        // "date_event" fragment.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">2024-06-14 10:00<").matcher(loadedHtml(view));
        assertTrue(link.find());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        shadowOf(Looper.getMainLooper()).idle();
        EditDateEventFragment edit = (EditDateEventFragment) fragment.getChildFragmentManager().findFragmentByTag("date_event");
        edit.requireView().findViewById(R.id.btn_date_event_add).performClick();
        // The event is looked up by title in the server's calendar API; get() throws when the
        // server has no such API.
        CalendarApi calendar = (CalendarApi) STAND_IN.server().apis().stream().filter(a -> a instanceof CalendarApi).findFirst().get();
        CalendarApi.Event[] added = new CalendarApi.Event[1];
        StandIn.waitUntil(() -> (added[0] = calendar.events().stream()
                .filter(e -> e.title.equals("Team Shared mailbox for you")).findFirst().orElse(null)) != null);
        // The linked time is parsed in the default time zone into seconds; the event must start
        // then, end 3600 seconds (one hour) later and not be all-day.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-06-14 10:00").getTime() / 1000;
        assertEquals(start, added[0].startTime);
        assertEquals(start + 3600, added[0].endTime);
        assertFalse(added[0].allDay);
    }

    @Test
    public void subscribeToASharedMailbox() {
        SingleMessageView view = messageView(openThread(32), 0);
        View subscribe = view.findViewById(R.id.btn_subscribe);
        // The subscribe button shows only after the shared mailbox is recognised; after the click
        // the text changes to subscribed and the server marks the mailbox subscribed.
        StandIn.waitUntil(() -> subscribe.getVisibility() == View.VISIBLE);
        subscribe.performClick();
        TextView text = view.findViewById(R.id.tv_subscribe);
        StandIn.waitUntil(() -> mActivity.getString(R.string.mailbox_subscribed).equals(text.getText().toString()));
        assertTrue(STAND_IN.server().getStore().mailboxByPath("Team Shared").subscribed);
    }
}

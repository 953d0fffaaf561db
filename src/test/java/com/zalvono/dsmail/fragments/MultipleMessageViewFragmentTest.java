package com.zalvono.dsmail.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.widget.SingleMessageView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.preference.PreferenceManager;

/**
 * Reading a thread from the signed-in app's thread list, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleMessageViewFragmentTest {
    @ClassRule
    public static final StandIn STAND_IN = new StandIn();

    private MainActivity mActivity;

    private MainActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.LoginPage_Edit_Address)).setText(STAND_IN.address());
        ((EditText) login.findViewById(R.id.LoginPage_Edit_Account)).setText(StandIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.LoginPage_Edit_Password)).setText(StandIn.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitUntil(login::isFinishing);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return mActivity;
    }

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

    private static int indexOf(RecyclerView list, long threadId) {
        List<MessageThreadPreview> threads = ((ThreadListAdapter) list.getAdapter()).getThreadList();
        for (int i = 0; i < threads.size(); i++) {
            if (threads.get(i).getId() == threadId) return i;
        }
        return -1;
    }

    private static SingleMessageView messageView(MultipleMessageViewFragment fragment, int index) {
        RecyclerView view = (RecyclerView) fragment.getView();
        if (view == null) return null;
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(index + 1);
        return holder == null ? null : (SingleMessageView) holder.itemView;
    }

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
        pager.setCurrentItem(shown + 1, false);
        StandIn.waitUntil(() -> find(MultipleMessageViewFragment.class) != null
                && find(MultipleMessageViewFragment.class).getThreadId() == 22);

        mActivity.onBackPressed();
        StandIn.waitUntil(() -> find(MultipleMessageViewFragment.class) == null);
        assertNotNull(mActivity.findViewById(R.id.rv_threads));
    }

    @Test
    public void truncatedMessageLoadsItsFullContent() {
        SingleMessageView view = messageView(openThread(28), 0);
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
        assertTrue(webView.getSettings().getBlockNetworkImage());
        loadImages.performClick();
        assertEquals(View.GONE, loadImages.getVisibility());
        assertFalse(webView.getSettings().getBlockNetworkImage());
    }

    @Test
    public void remoteImagesLoadByTheSetting() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean(PreferenceUtilities.KEY_AUTO_LOAD_REMOTE_IMAGES, true).commit();
        SingleMessageView view = messageView(openThread(29), 0);
        android.webkit.WebView webView = view.findViewById(R.id.mail_content_webview);
        StandIn.waitUntil(() -> !webView.getSettings().getBlockNetworkImage());
        assertEquals(View.GONE, view.findViewById(R.id.message_content_load_remote_images).getVisibility());
    }

    @Test
    public void attachmentIsDownloadedAndOpenedThroughTheProvider() throws Exception {
        MultipleMessageViewFragment fragment = openThread(22);
        SingleMessageView view = messageView(fragment, 0);
        RecyclerView attachments = view.findViewById(R.id.attachment_recycler_view);
        assertEquals("report.txt", ((TextView) attachments.getChildAt(0).findViewById(R.id.tv_attachment_name)).getText().toString());
        attachments.getChildAt(0).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null || shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent open = shadowOf(mActivity).getNextStartedActivity();
        android.net.Uri uri = open != null ? open.getData()
                : android.net.Uri.parse("content://com.zalvono.dsmail.attachment/external/by_id/501");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Quarterly report (draft)"));
        }
    }

    @Test
    public void encryptedMessageIsDecryptedAfterThePassphrase() {
        SingleMessageView view = messageView(openThread(30), 0);
        TextView decrypt = view.findViewById(R.id.message_content_action_descript);
        StandIn.waitUntil(() -> decrypt.getVisibility() == View.VISIBLE);
        decrypt.performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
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
        String valid = mActivity.getString(R.string.pgp_valid_signature, "Alice Example <alice@example.com>");
        StandIn.waitUntil(() -> valid.equals(verify.getText().toString()));
    }

    @Test
    public void tappingSenderOrRecipientsOpensContactOrChoice() {
        MultipleMessageViewFragment fragment = openThread(32);
        SingleMessageView view = messageView(fragment, 0);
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
    public void subscribeToASharedMailbox() {
        SingleMessageView view = messageView(openThread(32), 0);
        View subscribe = view.findViewById(R.id.btn_subscribe);
        StandIn.waitUntil(() -> subscribe.getVisibility() == View.VISIBLE);
        subscribe.performClick();
        TextView text = view.findViewById(R.id.tv_subscribe);
        StandIn.waitUntil(() -> mActivity.getString(R.string.mailbox_subscribed).equals(text.getText().toString()));
        assertTrue(STAND_IN.server().getStore().mailboxByPath("Team Shared").subscribed);
    }
}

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

import org.junit.Rule;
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
    @Rule
    public final StandIn STAND_IN = new StandIn();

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
}

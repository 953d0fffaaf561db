/*
 * Opens the composer's settings screens in a signed-in app and checks that each change is stored.
 * The mobile signature set from the composer's offer shows up in the next new mail's body. Quick
 * reply templates are added with Enter and removed by a row's delete action, and frequently used
 * contacts are cleared one at a time or all at once. Dialogs are driven through Robolectric's
 * latest-dialog shadow, and the main looper is idled after each tap so that fragment transactions
 * and list updates apply before the checks.
 */
package com.zalvono.dsmail.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.StandIn;
import com.zalvono.dsmail.activities.ComposeActivity;
import com.zalvono.dsmail.model.data.CompositionInfo;
import com.zalvono.dsmail.model.data.ContactEntry;
import com.zalvono.dsmail.providers.util.ContactUtils;
import com.zalvono.dsmail.providers.util.QuickReplyUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The composer's settings dialogs, each opened with its newInstance() in a plain host (the
 * signature one from the composer's offer).
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSettingsTest {
    @Rule
    public final StandIn mStandIn = new StandIn();

    @Before
    public void signIn() {
        // Each test starts signed in through the StandIn rule.
        mStandIn.signIn();
    }

    private static AppCompatActivity host() {
        // A bare activity that hosts only the fragment under test.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileSignatureSetFromTheComposersOfferGoesUnderNewMail() {
        ComposeActivity composer = Robolectric.buildActivity(ComposeActivity.class,
                ComposeActivity.newIntent(RuntimeEnvironment.getApplication(), CompositionInfo.generateInstanceForNew())).setup().get();
        ComposeFragment compose = (ComposeFragment) composer.getSupportFragmentManager().findFragmentById(R.id.compose_container);
        idle();
        // The first child fragment of a new composition is the signature offer; its setting button
        // opens ManageSignatureFragment under the tag manage_signature.
        SignaturePromoteFragment promote = (SignaturePromoteFragment) compose.getChildFragmentManager().getFragments().get(0);
        promote.requireView().findViewById(R.id.btn_setting).performClick();
        idle();
        ManageSignatureFragment manage = (ManageSignatureFragment) compose.getChildFragmentManager().findFragmentByTag("manage_signature");
        manage.requireView().findViewById(R.id.tv_mobile_signature).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_signature)).setText("Sent from my phone");
        // The positive button stores the text, and the manage screen shows it at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Sent from my phone", ((TextView) manage.requireView().findViewById(R.id.tv_mobile_signature)).getText().toString());

        ComposeActivity next = Robolectric.buildActivity(ComposeActivity.class,
                ComposeActivity.newIntent(RuntimeEnvironment.getApplication(), CompositionInfo.generateInstanceForNew())).setup().get();
        EditText body = next.findViewById(R.id.et_body);
        // The body is filled after the composer opens, so the test waits for text before checking
        // it.
        StandIn.waitUntil(() -> body.getText().length() > 0);
        // In a new mail the signature follows two line breaks in an otherwise empty body.
        assertEquals("\n\nSent from my phone", body.getText().toString());
    }

    @Test
    public void quickReplyTemplatesAddedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        AppCompatActivity host = host();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ManageQuickReplyTemplateFragment.Companion.newInstance()).commitNow();
        EditText add = host.findViewById(R.id.et_add_quick_reply_template);
        add.setText("On my way");
        // Enter in the field adds the template and stores it at once, with no further step.
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        String[] saved = QuickReplyUtils.queryQuickReplyDataSet(context).getQuickReplyArray();
        assertEquals("On my way", saved[0]);

        // A row's delete action (shown when swiped) removes it and saves the list.
        RecyclerView list = host.findViewById(R.id.rv_quick_reply_templates);
        idle();
        // Tapping the first row's delete action removes saved[0] alone, and the remaining
        // templates keep their order.
        list.getChildAt(0).findViewById(R.id.right_action_first).performClick();
        idle();
        String[] after = QuickReplyUtils.queryQuickReplyDataSet(context).getQuickReplyArray();
        assertEquals(saved.length - 1, after.length);
        assertEquals(Arrays.asList(saved).subList(1, saved.length), Arrays.asList(after));
    }

    @Test
    public void frequentlyUsedContactsClearedOneThenAll() {
        Context context = RuntimeEnvironment.getApplication();
        // Two contacts are saved directly before the dialog opens, so it lists exactly two.
        ContactUtils.saveFrequentlyUsedContacts(context, Arrays.asList(
                new ContactEntry("Bob Builder", "bob@example.org", 3), new ContactEntry("Carol Chen", "carol@example.org", 1)));
        AppCompatActivity host = host();
        FrequentUsedContactFragment fragment = FrequentUsedContactFragment.Companion.newInstance();
        fragment.show(host.getSupportFragmentManager(), "frequent");
        idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_recipient);
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting the first row leaves only the second contact, both in the adapter and in the
        // stored list.
        list.getChildAt(0).findViewById(R.id.right_action_first).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("carol@example.org", ContactUtils.loadFrequentlyUsedContacts(context).get(0).getMail());

        Toolbar toolbar = fragment.requireView().findViewById(R.id.toolbar);
        // Reset asks for confirmation; once its positive button is tapped, all contacts are
        // cleared on screen and in storage.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_reset, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ContactUtils.loadFrequentlyUsedContacts(context).isEmpty());
    }
}

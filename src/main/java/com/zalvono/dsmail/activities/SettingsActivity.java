/*
 * Wires each settings row to its action. Most rows open a dialog fragment under one shared tag.
 * The quick reply templates open as a fragment over the content, put on the back stack, and two
 * switches write straight to PreferenceUtilities. The swipe row goes through a side picker and
 * then ChooseSwipeActionFragment. Its choice comes back to onChooseAction with the tag it was
 * shown under, and SwipePreferenceUtils saves it.
 */
package com.zalvono.dsmail.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.ChooseSwipeActionAdapter;
import com.zalvono.dsmail.fragments.ChooseDataSourceFragment;
import com.zalvono.dsmail.fragments.FrequentUsedContactFragment;
import com.zalvono.dsmail.fragments.ManageQuickReplyTemplateFragment;
import com.zalvono.dsmail.fragments.ManageSignatureFragment;
import com.zalvono.dsmail.fragments.ChooseSwipeActionFragment;
import com.zalvono.dsmail.fragments.NotificationMethodFragment;
import com.zalvono.dsmail.model.preference.SwipePreferenceUtils;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.util.GDPRUtil;
import com.zalvono.dsmail.util.InAppReviewHelper;
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;
import com.zalvono.sylibx.gdprhelper.GDPRHelper;

/**
 * The settings: which lists new mail is notified for and how it alerts, the swipe actions, the
 * quick reply templates, the signature and the frequently used contacts, remote images and
 * OpenPGP in the thread view, privacy consent and rating the app. Each row opens its dialog or
 * switches its setting.
 */
public class SettingsActivity extends AppCompatActivity implements ChooseSwipeActionFragment.Callbacks {
    /**
     * Shared by every dialog row, so looking up a dialog by this tag finds whichever one opened
     * last.
     */
    private static final String TAG_DIALOG = "settings_dialog";
    /**
     * Lets onBackPressed find the templates fragment after it has been added over the content.
     */
    private static final String TAG_QUICK_REPLY = "quick_reply_templates";

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationIcon(R.drawable.navi_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        setRow(R.id.row_notification_source, v -> showDialog(ChooseDataSourceFragment.newInstance()));
        setRow(R.id.row_notification_method, v -> showDialog(NotificationMethodFragment.newInstance()));
        // The agreement dialog's result is passed on to GDPRUtil.onGDPRAgreed.
        setRow(R.id.row_privacy, v -> GDPRHelper.showAgreement(this, info -> GDPRUtil.onGDPRAgreed(this, info)));
        setRow(R.id.row_rate, v -> InAppReviewHelper.startReviewFlow(this));
        // Added over android.R.id.content rather than shown as a dialog, and put on the back stack
        // so Back removes it.
        setRow(R.id.row_quick_reply_template, v -> getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ManageQuickReplyTemplateFragment.Companion.newInstance(), TAG_QUICK_REPLY)
                .addToBackStack(null)
                .commit());
        setRow(R.id.row_signature, v -> showDialog(ManageSignatureFragment.newInstance()));
        setRow(R.id.row_frequent_contact, v -> showDialog(FrequentUsedContactFragment.Companion.newInstance()));
        setRow(R.id.row_swipe_action, v -> chooseSwipeSide());
        // Each switch starts at the stored value and writes every change straight back.
        setSwitch(R.id.row_auto_load_remote_images, PreferenceUtilities.getAutoLoadRemoteImages(this),
                (button, checked) -> PreferenceUtilities.setAutoLoadRemoteImages(this, checked));
        setSwitch(R.id.row_enable_pgp, PreferenceUtilities.getEnablePgp(this),
                (button, checked) -> PreferenceUtilities.setEnablePgp(this, checked));
    }

    /**
     * The quick reply templates leave their edit mode first.
     */
    @Override
    public void onBackPressed() {
        ManageQuickReplyTemplateFragment quickReply =
                (ManageQuickReplyTemplateFragment) getSupportFragmentManager().findFragmentByTag(TAG_QUICK_REPLY);
        // Back goes to the templates fragment first; when it returns false, or when it is not
        // open, normal Back pops it or closes the screen.
        if (quickReply == null || !quickReply.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Which swipe to set (each with its action now), then its action.
     */
    private void chooseSwipeSide() {
        // The row labelled right shows the head of loadLeftActionList and is shown under TAG_LEFT;
        // the row labelled left pairs the right list with TAG_RIGHT. Each list's first element is
        // taken as that swipe's current action, so neither list may be empty.
        final SwipeActionCategory rightSwipeAction = SwipePreferenceUtils.loadLeftActionList(this).get(0);
        final SwipeActionCategory leftSwipeAction = SwipePreferenceUtils.loadRightActionList(this).get(0);
        String[] items = {
                getString(R.string.swipe_action_side, getString(R.string.swipe_action_right), getString(ChooseSwipeActionAdapter.getNameResId(rightSwipeAction))),
                getString(R.string.swipe_action_side, getString(R.string.swipe_action_left), getString(ChooseSwipeActionAdapter.getNameResId(leftSwipeAction)))};
        // which is the chosen row, 0 for the first; the tag passed to show comes back to
        // onChooseAction to say which side to save.
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_swipe_action)
                .setItems(items, (dialog, which) -> ChooseSwipeActionFragment.Companion
                        .newInstance(which == 0 ? rightSwipeAction : leftSwipeAction)
                        .show(getSupportFragmentManager(), which == 0 ? SwipePreferenceUtils.TAG_LEFT : SwipePreferenceUtils.TAG_RIGHT))
                .show();
    }

    @Override
    public void onChooseAction(String tag, SwipeActionCategory category) {
        // tag is the one the dialog was shown under, TAG_LEFT or TAG_RIGHT.
        SwipePreferenceUtils.saveAction(this, tag, category);
    }

    private void setRow(int rowId, View.OnClickListener listener) {
        findViewById(rowId).setOnClickListener(listener);
    }

    /**
     * A switch row: shows the setting, and the listener keeps each change.
     */
    private void setSwitch(int rowId, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton row = findViewById(rowId);
        // Checked before the listener is attached, so showing the stored value is not written back
        // as a change.
        row.setChecked(isChecked);
        row.setOnCheckedChangeListener(listener);
    }

    private void showDialog(DialogFragment fragment) {
        fragment.show(getSupportFragmentManager(), TAG_DIALOG);
    }
}

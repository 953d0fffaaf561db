/*
 * Turns each recipient into its RFC 822 text and stores that list in the arguments, then offers
 * the same list as the items of an alert dialog. A tapped entry is parsed back with
 * EmailAddress.fromAllDescription and opened in ContactBrowsingFragment for editing, shown on the
 * parent's fragment manager.
 */
package com.zalvono.dsmail.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.EmailAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a mail to choose from; the one chosen opens as a contact.
 */
public class RecipientChoosingFragment extends DialogFragment {
    private static final String KEY_RECIPIENTS = "recipients";

    public static RecipientChoosingFragment newInstance(List<EmailAddress> recipients) {
        RecipientChoosingFragment fragment = new RecipientChoosingFragment();
        // Plain strings go into the bundle so the list can be saved with the fragment. An empty
        // recipient list still gives a dialog, just one with no items.
        ArrayList<String> descriptions = new ArrayList<>();
        for (EmailAddress recipient : recipients) {
            descriptions.add(recipient.getRfc822Token().toString());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_RECIPIENTS, descriptions);
        fragment.setArguments(args);
        return fragment;
    }

    public List<String> getRecipients() {
        return requireArguments().getStringArrayList(KEY_RECIPIENTS);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog items and this list share one order, so the tapped index picks the matching
        // string to parse.
        List<String> recipients = getRecipients();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_recipient)
                .setItems(recipients.toArray(new String[0]), (dialog, which) ->
                        ContactBrowsingFragment.newInstanceForEditing(EmailAddress.fromAllDescription(recipients.get(which)))
                                .show(getParentFragmentManager(), "contact"))
                .create();
    }
}

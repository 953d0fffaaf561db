/*
 * Shows a dialog for one contact, built from a name and address stored in the arguments. The title
 * is the name, or the address when the name is null or empty, and the message repeats the address
 * under a label. OK only closes the dialog.
 */
package com.zalvono.dsmail.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.EmailAddress;

/**
 * A contact of a mail: the name and address of a sender or recipient.
 */
public class ContactBrowsingFragment extends DialogFragment {
    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";

    /**
     * Only the name and address are copied into the arguments, so the dialog can be rebuilt after
     * the fragment is recreated.
     */
    public static ContactBrowsingFragment newInstanceForEditing(EmailAddress emailAddress) {
        ContactBrowsingFragment fragment = new ContactBrowsingFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NAME, emailAddress.getName());
        args.putString(KEY_ADDRESS, emailAddress.getAddress());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments each time, so it works before the dialog is created.
     */
    public String getAddress() {
        return requireArguments().getString(KEY_ADDRESS);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name = requireArguments().getString(KEY_NAME);
        return new AlertDialog.Builder(requireContext())
                .setTitle(name == null || name.isEmpty() ? getAddress() : name)
                .setMessage(getString(R.string.contact_email) + ": " + getAddress())
                .setPositiveButton(R.string.str_ok, null)
                .create();
    }
}

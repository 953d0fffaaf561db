/*
 * Shows and edits two preferences, the mobile signature and the default sender address.
 * updateViews reads both from PreferenceUtilities into the two text views; each click handler
 * opens an AlertDialog, writes the chosen value back and calls updateViews again, so the screen
 * shows what was just stored. ButterKnife wires the click methods in onCreateView, and the binding
 * is released in onDestroyView.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.runtime.StatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings dialog of the mobile signature (put under new mail written on this device) and of the
 * address new mail is sent from.
 */
public class ManageSignatureFragment extends BaseDialogFragment {
    /**
     * Holds the click bindings made in onCreateView until onDestroyView.
     */
    private Unbinder mUnbinder;
    private TextView mTextViewSignature;
    private TextView mTextViewSender;

    public static ManageSignatureFragment newInstance() {
        return new ManageSignatureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog draws no title of its own; the layout's toolbar carries it.
        setStyle(STYLE_NO_TITLE, R.style.DialogWhenLargeTheme_Base);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_signature, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // The text views are found directly; ButterKnife here binds only the click methods.
        mTextViewSignature = view.findViewById(R.id.tv_mobile_signature);
        mTextViewSender = view.findViewById(R.id.tv_sender);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mobile_signature);
        // Filled before the view is returned, so the dialog opens with the stored values.
        updateViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    private void updateViews() {
        String signature = PreferenceUtilities.getMobileSignature(requireContext());
        // A null or empty signature shows the no-signature text instead of a blank line.
        mTextViewSignature.setText(TextUtils.isEmpty(signature) ? getString(R.string.no_signature) : signature);
        String sender = PreferenceUtilities.getDefaultSender(requireContext());
        // With no sender stored, the account's main address is shown, as the picker also lists it
        // first.
        mTextViewSender.setText(sender != null ? sender : StatusManager.getAccountManagerInstance().getMainEmail().getAddress());
    }

    @OnClick(R.id.tv_mobile_signature)
    void entryOnClickMobileSignature() {
        EditText editText = new EditText(requireContext());
        // An id lets Android save and restore the field's text if the view is recreated.
        editText.setId(R.id.et_signature);
        editText.setText(PreferenceUtilities.getMobileSignature(requireContext()));
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.mobile_signature)
                .setView(editText)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    // Whatever was typed is stored, an empty text too, which then shows as no
                    // signature.
                    PreferenceUtilities.setMobileSignature(requireContext(), editText.getText().toString());
                    updateViews();
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * Picks the sender of new mail among the account's addresses.
     */
    @OnClick({R.id.sender_address_title, R.id.tv_sender})
    void entryOnClickSender() {
        AccountManager accountManager = StatusManager.getAccountManagerInstance();
        // Example: main address A and token addresses A, B, B give the list A, B; contains uses
        // exact string equality, so addresses that differ only in case both stay.
        List<String> addressList = new ArrayList<>();
        addressList.add(accountManager.getMainEmail().getAddress());
        for (Rfc822Token token : accountManager.getRfc822TokenList()) {
            if (!addressList.contains(token.getAddress())) {
                addressList.add(token.getAddress());
            }
        }
        // The dialog's index refers to this array, so which maps straight to an address.
        String[] addresses = addressList.toArray(new String[0]);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.sender_address)
                .setItems(addresses, (dialog, which) -> {
                    PreferenceUtilities.setDefaultSender(requireContext(), addresses[which]);
                    updateViews();
                })
                .show();
    }
}

/*
 * Inflates a dialog whose buttons ButterKnife wires to onClickSetting and onClickCancel. The
 * promotion is marked as done as soon as the view is created, so it counts as shown even when the
 * user closes it without choosing.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;

/**
 * Offers, once, to set a mobile signature: Setting opens ManageSignatureFragment, Cancel closes.
 */
public class SignaturePromoteFragment extends BaseDialogFragment {
    private static final String TAG_MANAGE_SIGNATURE = "manage_signature";

    private Unbinder mUnbinder;

    public static SignaturePromoteFragment newInstance() {
        return new SignaturePromoteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature_promote, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // This is recorded when the view is built, not on a button tap, so any way of leaving the
        // dialog counts.
        PreferenceUtilities.setSignaturePromoted(requireContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Bindings are released before the view goes away, so the bound fields no longer point
        // into a destroyed view.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_setting)
    void onClickSetting() {
        // Shown on the parent's manager, not this dialog's child manager, so it stays open after
        // dismiss below closes this dialog.
        ManageSignatureFragment.newInstance().show(getParentFragmentManager(), TAG_MANAGE_SIGNATURE);
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismiss();
    }
}

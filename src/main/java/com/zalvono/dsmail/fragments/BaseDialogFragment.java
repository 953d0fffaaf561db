/*
 * Runs the subclass's injection hook in onCreate before the framework's own onCreate, so injected
 * fields are set by the time the rest of creation runs. The component getters build a new
 * component on every call from the attached context, so they may be used only while the fragment
 * is attached.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvono.dsmail.injection.component.FragmentComponent;
import com.zalvono.dsmail.injection.component.UserFragmentComponent;

/**
 * Base of the app's dialogs: gets its dependencies injected when created.
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupFragmentComponent();
        super.onCreate(savedInstanceState);
    }

    /**
     * Override to inject the fragment's dependencies.
     */
    protected void setupFragmentComponent() {
    }

    protected FragmentComponent getFragmentComponent() {
        return new FragmentComponent(requireContext());
    }

    protected UserFragmentComponent getUserFragmentComponent() {
        return new UserFragmentComponent(requireContext());
    }

    /**
     * The activity while the fragment is added to it, else null.
     */
    public FragmentActivity getLifecycleActivity() {
        return isAdded() ? getActivity() : null;
    }
}

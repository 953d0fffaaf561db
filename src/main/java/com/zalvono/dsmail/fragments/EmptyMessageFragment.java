/*
 * Fills the thread pane with a placeholder layout and keeps no state, so newInstance only
 * constructs it and onCreateView inflates the layout without attaching it to the container.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvono.dsmail.R;

/**
 * The thread pane of a two-pane screen while no thread is open.
 */
public class EmptyMessageFragment extends BaseFragment {
    public static EmptyMessageFragment newInstance() {
        return new EmptyMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_message, container, false);
    }
}

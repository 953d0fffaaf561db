/*
 * A dialog that plays the swipe tutorial animation from a raw resource as soon as its view is
 * built, and dismisses itself when "Got it" is handled. ButterKnife is bound to the same root
 * view, so its bindings live exactly as long as that view.
 */
package com.zalvono.dsmail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.databinding.FragmentThreadSwipeTutorialBinding;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Shown once over the thread list: an animation of a row swiped either way, and what the swipes
 * do. "Got it" closes it.
 */
public class ThreadSwipeTutorialFragment extends BaseDialogFragment {
    private Unbinder mUnbinder;

    public static ThreadSwipeTutorialFragment newInstance() {
        return new ThreadSwipeTutorialFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentThreadSwipeTutorialBinding binding = FragmentThreadSwipeTutorialBinding.inflate(inflater, container, false);
        binding.animationView.setAnimation(R.raw.thread_swipe_tutorial);
        binding.animationView.playAnimation();
        mUnbinder = ButterKnife.bind(this, binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unbound before the superclass tears the view down, which releases the bindings made in
        // onCreateView. onCreateView must have run first, or mUnbinder is still null here.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    void onClickGotIt() {
        dismiss();
    }
}

/*
 * Static helpers that act only on the root view passed in and keep no state. One refills the
 * content container, one switches which of the two containers is visible, and one toggles the
 * empty view.
 */
package com.zalvono.dsmail.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvono.dsmail.R;

/**
 * The progress, content and empty views of a fragment whose layout has a progress_container and
 * a content_container (whose content may hold an android.R.id.empty view).
 */
class ProgressContent {
    static void setContentView(View root, int layoutResId) {
        ViewGroup content = root.findViewById(R.id.content_container);
        // Clearing the container first keeps repeated calls from stacking one inflated layout on
        // top of another.
        content.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(layoutResId, content, true);
    }

    static void setContentShown(View root, boolean shown) {
        root.findViewById(R.id.progress_container).setVisibility(shown ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.content_container).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    static void setContentEmpty(View root, boolean empty) {
        View emptyView = root.findViewById(android.R.id.empty);
        // A content layout without an android.R.id.empty view is left as it is instead of failing.
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}

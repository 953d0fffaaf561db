/*
 * All three pass the root view to ProgressContent, so they need a live view; requireView throws
 * before it is created or after it is destroyed.
 */
package com.zalvono.dsmail.fragments;

/**
 * A fragment that shows a progress view until its content is ready, and an empty view when the
 * content has nothing to show.
 */
public class BaseProgressFragment extends BaseFragment {
    protected void setContentView(int layoutResId) {
        ProgressContent.setContentView(requireView(), layoutResId);
    }

    protected void setContentShown(boolean shown) {
        ProgressContent.setContentShown(requireView(), shown);
    }

    protected void setContentEmpty(boolean empty) {
        ProgressContent.setContentEmpty(requireView(), empty);
    }
}

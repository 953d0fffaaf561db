package com.zalvono.dsmail.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvono.dsmail.R;

public class MessagePreviewAdapter$HeaderViewHolder$$ViewBinder<T extends MessagePreviewAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up the required title view and stores it; unbind clears it, so the holder keeps no
     * view reference.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mail_title, "field 'title_layout'");
        target.title_layout = finder.castView(view, R.id.mail_title, "field 'title_layout'");
    }

    @Override public void unbind(T target) {
        target.title_layout = null;
    }
}

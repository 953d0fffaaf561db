package com.zalvono.dsmail.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dsmail.R;

public class MessagePreviewAdapter$ViewHolder$$ViewBinder<T extends MessagePreviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Every view is required, so a layout missing any of these ids fails at bind time instead of
     * leaving a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cv_name, "field 'nameIcon' and method 'entryOnClickNameIcon'");
        target.nameIcon = finder.castView(view, R.id.cv_name, "field 'nameIcon'");
        // A debouncing listener drops a repeat click that arrives before the previous one has been
        // handled, so a fast double tap does not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.entryOnClickNameIcon();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_unread_indicator, "field 'unreadIndicator'");
        target.unreadIndicator = finder.castView(view, R.id.iv_unread_indicator, "field 'unreadIndicator'");
        view = finder.findRequiredView(source, R.id.tv_from, "field 'from'");
        target.from = finder.castView(view, R.id.tv_from, "field 'from'");
        view = finder.findRequiredView(source, R.id.tv_draft, "field 'draft'");
        target.draft = finder.castView(view, R.id.tv_draft, "field 'draft'");
        view = finder.findRequiredView(source, R.id.tv_body_preview, "field 'body_preview'");
        target.body_preview = finder.castView(view, R.id.tv_body_preview, "field 'body_preview'");
        view = finder.findRequiredView(source, R.id.iv_starred, "field 'starred'");
        target.starred = finder.castView(view, R.id.iv_starred, "field 'starred'");
        view = finder.findRequiredView(source, R.id.iv_attchment, "field 'attchment'");
        target.attchment = finder.castView(view, R.id.iv_attchment, "field 'attchment'");
        view = finder.findRequiredView(source, R.id.tv_arrival_time, "field 'arrival_time'");
        target.arrival_time = finder.castView(view, R.id.tv_arrival_time, "field 'arrival_time'");
        // The front view takes the click and the long click. The long click returns the holder's
        // result, and that result is true, so the press is consumed.
        view = finder.findRequiredView(source, R.id.front, "field 'front', method 'entryOnClickFront', and method 'entryOnLonClickFront'");
        target.front = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.entryOnClickFront();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View p0) {
                return target.entryOnLonClickFront();
            }
        });
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipe_layout'");
        target.swipe_layout = finder.castView(view, R.id.swipe_layout, "field 'swipe_layout'");
        view = finder.findRequiredView(source, R.id.swipe_action_layout, "field 'swipe_action_layout'");
        target.swipe_action_layout = finder.castView(view, R.id.swipe_action_layout, "field 'swipe_action_layout'");
    }

    /**
     * Clears every bound field so the holder no longer refers to its views.
     */
    @Override public void unbind(T target) {
        target.nameIcon = null;
        target.unreadIndicator = null;
        target.from = null;
        target.draft = null;
        target.body_preview = null;
        target.starred = null;
        target.attchment = null;
        target.arrival_time = null;
        target.front = null;
        target.swipe_layout = null;
        target.swipe_action_layout = null;
    }
}

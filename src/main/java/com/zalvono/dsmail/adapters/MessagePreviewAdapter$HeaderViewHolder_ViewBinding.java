/*
 * Binds the message preview header holder's title view with Butter Knife and clears it again. The
 * constructor finds the required view by id and casts it to MailTitleLayout, and unbind then nulls
 * that field. Each binding instance unbinds exactly once.
 */
package com.zalvono.dsmail.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.MailTitleLayout;

public class MessagePreviewAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private MessagePreviewAdapter.HeaderViewHolder target;

    /**
     * Looks up the required title view and stores it; unbind clears it, so the holder keeps no
     * view reference.
     */
    public MessagePreviewAdapter$HeaderViewHolder_ViewBinding(final MessagePreviewAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.mail_title, "field 'title_layout'");
        target.title_layout = Utils.castView(view, R.id.mail_title, "field 'title_layout'", MailTitleLayout.class);
    }

    @Override public void unbind() {
        MessagePreviewAdapter.HeaderViewHolder target = this.target;
        // Clearing target first makes a second unbind throw instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_layout = null;
    }
}

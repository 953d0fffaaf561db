/*
 * Binds a message preview row's views to its holder with Butter Knife and releases them on unbind.
 * The constructor looks up each view by id and casts it to its field type, and the lookup fails if
 * an id is missing or the view has the wrong type. It also wires the name icon's click and the
 * front's click and long click to the holder's entry methods. unbind nulls every field the
 * constructor set, so the two lists must stay in step when a view is added or removed.
 */
package com.zalvono.dsmail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.NameIconView;
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout;

public class MessagePreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MessagePreviewAdapter.ViewHolder target;

    /**
     * Every view is required, so a layout missing any of these ids fails at bind time instead of
     * leaving a null field.
     */
    public MessagePreviewAdapter$ViewHolder_ViewBinding(final MessagePreviewAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        // The same view serves as the field and as the click source, so both are named in the
        // failure message.
        view = Utils.findRequiredView(source, R.id.cv_name, "field 'nameIcon' and method 'entryOnClickNameIcon'");
        target.nameIcon = Utils.castView(view, R.id.cv_name, "field 'nameIcon'", NameIconView.class);
        // A debouncing listener drops a repeat click that arrives before the previous one has been
        // handled, so a fast double tap does not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.entryOnClickNameIcon();
            }
        });
        // The description string is only used in the failure message, which names the field whose
        // view is missing or of the wrong type.
        view = Utils.findRequiredView(source, R.id.iv_unread_indicator, "field 'unreadIndicator'");
        target.unreadIndicator = Utils.castView(view, R.id.iv_unread_indicator, "field 'unreadIndicator'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_from, "field 'from'");
        target.from = Utils.castView(view, R.id.tv_from, "field 'from'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_draft, "field 'draft'");
        target.draft = Utils.castView(view, R.id.tv_draft, "field 'draft'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_body_preview, "field 'body_preview'");
        target.body_preview = Utils.castView(view, R.id.tv_body_preview, "field 'body_preview'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_starred, "field 'starred'");
        target.starred = Utils.castView(view, R.id.iv_starred, "field 'starred'", ImageView.class);
        // The field and id keep the spelling attchment, which must match the holder's field and
        // the layout id exactly.
        view = Utils.findRequiredView(source, R.id.iv_attchment, "field 'attchment'");
        target.attchment = Utils.castView(view, R.id.iv_attchment, "field 'attchment'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_arrival_time, "field 'arrival_time'");
        target.arrival_time = Utils.castView(view, R.id.tv_arrival_time, "field 'arrival_time'", TextView.class);
        // The front view takes the click and the long click. The long click returns the holder's
        // result, and that result is true, so the press is consumed.
        view = Utils.findRequiredView(source, R.id.front, "field 'front', method 'entryOnClickFront', and method 'entryOnLongClickFront'");
        // front is stored uncast, as a plain View, so any view type can carry this id.
        target.front = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.entryOnClickFront();
            }
        });
        // Unlike the clicks, the long click is not wrapped in a debouncer.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View p0) {
                return target.entryOnLongClickFront();
            }
        });
        // swipe_layout only needs to be a FrameLayout; swipe_action_layout must be a
        // SwipeActionLayout or the cast fails.
        view = Utils.findRequiredView(source, R.id.swipe_layout, "field 'swipe_layout'");
        target.swipe_layout = Utils.castView(view, R.id.swipe_layout, "field 'swipe_layout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.swipe_action_layout, "field 'swipe_action_layout'");
        target.swipe_action_layout = Utils.castView(view, R.id.swipe_action_layout, "field 'swipe_action_layout'", SwipeActionLayout.class);
    }

    /**
     * Clears every bound field so the holder no longer refers to its views.
     */
    @Override public void unbind() {
        MessagePreviewAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The holder is detached before its fields are cleared, which is what makes a second
        // unbind throw.
        this.target = null;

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

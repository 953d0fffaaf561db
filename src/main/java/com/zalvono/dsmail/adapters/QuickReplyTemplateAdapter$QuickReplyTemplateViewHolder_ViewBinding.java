/*
 * Connects a QuickReplyTemplateViewHolder to the views in its item layout and forwards their
 * events to the holder. The constructor looks up each required view by id and stores it in the
 * holder's fields. It also attaches a focus listener and a text watcher to the template EditText,
 * and a debounced click listener to the delete view. It keeps those views and the watcher so that
 * unbind can clear the holder's fields and detach the same listeners. unbind works once only,
 * because a second call finds target already null and throws.
 */
package com.zalvono.dsmail.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout;

public final class QuickReplyTemplateAdapter$QuickReplyTemplateViewHolder_ViewBinding implements Unbinder {

    /**
     * The holder being bound. unbind sets it to null, and that is how a repeated unbind is
     * detected.
     */
    private QuickReplyTemplateAdapter.QuickReplyTemplateViewHolder target;
    private View view7f0a00d9;
    /**
     * The watcher is kept so that unbind can remove this exact instance from the EditText.
     */
    private TextWatcher view7f0a00d9TextWatcher;
    private View view7f0a00a9;

    public QuickReplyTemplateAdapter$QuickReplyTemplateViewHolder_ViewBinding(
            final QuickReplyTemplateAdapter.QuickReplyTemplateViewHolder target,
            View view) {
        this.target = target;
        // findRequiredView throws if the id is absent from the inflated layout, and the string
        // describes what needed that view.
        View view7f0a00d9 = Utils.findRequiredView(view, R.id.et_quick_reply_template, "field 'templateContent', method 'entryQuickReplyOnFocusChanged', and method 'entryQuickReplyOnTextChanged'");
        target.templateContent = Utils.castView(view7f0a00d9, R.id.et_quick_reply_template, "field 'templateContent'", EditText.class);
        this.view7f0a00d9 = view7f0a00d9;
        view7f0a00d9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                target.entryQuickReplyOnFocusChanged(hasFocus);
            }
        });
        this.view7f0a00d9TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only onTextChanged forwards. It passes the whole current text after every
                // change, including the setText made when a row is bound.
                target.entryQuickReplyOnTextChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view7f0a00d9).addTextChangedListener(this.view7f0a00d9TextWatcher);
        target.dragHandle = Utils.findRequiredView(view, R.id.drag_handle, "field 'dragHandle'");
        View view7f0a00a9 = Utils.findRequiredView(view, R.id.delete, "field 'delete' and method 'entryOnClickDelete'");
        target.delete = view7f0a00a9;
        this.view7f0a00a9 = view7f0a00a9;
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap reaches
        // entryOnClickDelete once.
        view7f0a00a9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.entryOnClickDelete();
            }
        });
        target.layout = Utils.findRequiredView(view, R.id.item_layout, "field 'layout'");
        target.actionLayout = Utils.findRequiredViewAsType(
                view, R.id.action_layout, "field 'actionLayout'", SwipeActionLayout.class);
    }

    @Override
    public void unbind() {
        QuickReplyTemplateAdapter.QuickReplyTemplateViewHolder viewHolder = target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before anything else, so any later call to unbind fails at the check
        // above.
        target = null;
        viewHolder.templateContent = null;
        viewHolder.dragHandle = null;
        viewHolder.delete = null;
        viewHolder.layout = null;
        viewHolder.actionLayout = null;

        // The listeners come off the views so they no longer call into a holder whose fields have
        // been cleared.
        view7f0a00d9.setOnFocusChangeListener(null);
        ((TextView) view7f0a00d9).removeTextChangedListener(view7f0a00d9TextWatcher);
        view7f0a00d9TextWatcher = null;
        view7f0a00d9 = null;
        view7f0a00a9.setOnClickListener(null);
        view7f0a00a9 = null;
    }
}

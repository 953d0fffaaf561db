/*
 * Binds the contact row view holder's four view fields to views found by id under the row view,
 * and clears them again. The constructor must run with the inflated row before the holder touches
 * any of those fields. Unbind may run only once; a later call throws.
 */
package com.zalvono.dsmail.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout;

public class FrequentUsedContactAdapter$FrequentUsedContactViewHolder_ViewBinding implements Unbinder {
  private FrequentUsedContactAdapter.FrequentUsedContactViewHolder target;

  public FrequentUsedContactAdapter$FrequentUsedContactViewHolder_ViewBinding(FrequentUsedContactAdapter.FrequentUsedContactViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch shows up as soon as the holder is built.
    target.recipientName = Utils.findRequiredViewAsType(source, R.id.tv_recipient_name, "field 'recipientName'", TextView.class);
    target.recipientAddress = Utils.findRequiredViewAsType(source, R.id.tv_recipient_address, "field 'recipientAddress'", TextView.class);
    target.layout = Utils.findRequiredView(source, R.id.item_layout_recipient, "field 'layout'");
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", SwipeActionLayout.class);
  }

  @Override
  public void unbind() {
    FrequentUsedContactAdapter.FrequentUsedContactViewHolder target = this.target;
    // The first unbind sets target to null, so any repeat call fails here before touching the
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder drop its references to the row's views.
    target.recipientName = null;
    target.recipientAddress = null;
    target.layout = null;
    target.actionLayout = null;
  }
}

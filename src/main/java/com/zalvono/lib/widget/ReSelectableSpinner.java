/*
 * Both setSelection forms call the listener themselves when the position is already selected,
 * since AdapterView fires onItemSelected only on a change.
 */
package com.zalvono.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells its listener also when the item already selected is chosen again (a
 * command list such as "select all" / "deselect all" rather than a choice).
 */
public class ReSelectableSpinner extends AppCompatSpinner {
    public ReSelectableSpinner(Context context) {
        super(context);
    }

    public ReSelectableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Read before super, which updates the selection; e.g. with 2 selected, setSelection(2)
        // calls the listener here once, while setSelection(3) leaves it to the spinner's usual
        // callback.
        boolean isSame = position == getSelectedItemPosition();
        super.setSelection(position);
        if (isSame && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same check as in the one-argument form.
        boolean isSame = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (isSame && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}

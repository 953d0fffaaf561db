/*
 * Passes both arguments unchanged to androidx's DividerItemDecoration, which does all the
 * measuring and drawing.
 */
package com.zalvono.dsmail.widget.recyclerview;

import android.content.Context;

/**
 * The thin line between the rows of the app's lists (orientation 1 = vertical, 0 = horizontal).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

/*
 * Scales sizes by the resources' display metrics and adds a long-press title toast to action
 * items.
 */
package com.zalvono.dsmail.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.appcompat.view.menu.ActionMenuItemView;

/**
 * Conversions between density-independent units and pixels, and small view helpers.
 */
public class ViewUtilities {
    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by the screen density, e.g. 16 dp at density 2.0 gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Rounded to whole pixels.
     */
    public static int convertSpToPixel(float sp, Context context) {
        // Sp also follows the user's font scale, so 14 sp at a scaled density of 1.5 gives 21.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * A long press on an action shows its title (an action bar's items are icons).
     */
    public static void customizeActionViewOnLongClickToast(Context context, ActionMenuItemView view) {
        view.setOnLongClickListener(v -> {
            Toast.makeText(context, view.getItemData().getTitle(), Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press; this listener replaces any earlier one.
            return true;
        });
    }
}

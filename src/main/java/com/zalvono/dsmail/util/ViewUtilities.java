package com.zalvono.dsmail.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between density-independent units and pixels.
 */
public class ViewUtilities {
    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Rounded to whole pixels.
     */
    public static int convertSpToPixel(float sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}

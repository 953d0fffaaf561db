/*
 * The three constructors mirror LinearLayout's; the two-argument one is the one XML inflation
 * calls.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that only carries an overlay flag. canBeOverlaid() stays false until
 * updateCanBeOverlaid(true) is called.
 */
public class AppStatusLayout extends LinearLayout {

    /**
     * Held only in memory: nothing here saves it, so a recreated view starts at false again. The
     * field's name differs from the methods', but it is the same flag.
     */
    private boolean mCanBeCovered = false;

    public AppStatusLayout(Context context) {
        super(context);
    }

    public AppStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is only stored here; it does not change layout or drawing.
     */
    public void updateCanBeOverlaid(boolean canBeOverlaid) {
        mCanBeCovered = canBeOverlaid;
    }

    public boolean canBeOverlaid() {
        return mCanBeCovered;
    }
}

/*
 * Adds nothing to AppCompatEditText; its three constructors pass every argument straight to the
 * parent, so it inflates from layouts as the parent does.
 */
package com.zalvono.sylib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit field of the app's forms.
 */
public class SyEditText extends AppCompatEditText {
    public SyEditText(Context context) {
        super(context);
    }

    public SyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

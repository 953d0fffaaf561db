/*
 * A check mark view whose state drives both a level-list image and activated-state drawables.
 */
package com.zalvono.sylib.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The check mark of a picture: picked or not, shown by its image level (0 off, 1 on).
 */
public class ToggleImageView extends AppCompatImageView {
    private boolean mChecked;

    public ToggleImageView(Context context) {
        super(context);
    }

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        // Level 1 or 0 picks the item of a level-list drawable.
        setImageLevel(checked ? 1 : 0);
        // Activated lets state-list drawables and colours follow the check too.
        setActivated(checked);
    }

    public boolean isChecked() {
        return mChecked;
    }
}

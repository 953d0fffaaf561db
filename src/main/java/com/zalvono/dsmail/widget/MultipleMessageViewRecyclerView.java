/*
 * Keeps child views receiving every multi-finger touch, and treats an IllegalArgumentException
 * from the standard interception as not intercepting.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultipleMessageViewRecyclerView extends RecyclerView {
    public MultipleMessageViewRecyclerView(Context context) {
        super(context);
    }

    public MultipleMessageViewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleMessageViewRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final boolean isMultiTouch = ev.getPointerCount() > 1;
        boolean result = false;

        // With two or more pointers, interception is skipped, so children get pinch gestures.
        if (!isMultiTouch) {
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // The exception is logged, result stays false, and the event passes to the child.
                e.printStackTrace();
            }
        }

       return result;
    }
}

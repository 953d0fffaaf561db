/*
 * Converts a descendant's position into this layer's coordinates using ViewGroup's rectangle
 * offsetting.
 */
package com.zalvono.dsmail.widget.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer over its content on which a floating copy of a view can be dragged.
 */
public class DragLayer extends FrameLayout {
    private final Rect mRect = new Rect();

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The top-left corner of a view inside this layer, in this layer's coordinates.
     */
    public void getLocationInDragLayer(View descendant, int[] loc) {
        descendant.getDrawingRect(mRect);
        // The rect starts at the descendant's own scroll position and gains each parent's offset,
        // e.g. a view at left 20 inside a child at left 100 gives 120 with no scrolling. A view
        // outside this layer makes the call throw.
        offsetDescendantRectToMyCoords(descendant, mRect);
        // loc needs at least two slots; mRect is reused between calls, so calls belong on the UI
        // thread.
        loc[0] = mRect.left;
        loc[1] = mRect.top;
    }
}

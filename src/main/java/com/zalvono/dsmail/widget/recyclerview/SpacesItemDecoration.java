/*
 * Resolves a dimension resource to pixels once and gives every item after the first that much left
 * offset.
 */
package com.zalvono.dsmail.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a space of the given dimension between the items of a list (none before the first).
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpacesItemDecoration(Context context, int dimenRes) {
        mSpace = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view with no adapter position, so such a view
        // gets no space either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = mSpace;
        }
    }
}

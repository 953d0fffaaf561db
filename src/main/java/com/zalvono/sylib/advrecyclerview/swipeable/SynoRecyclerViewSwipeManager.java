/*
 * Keeps its own reference to the RecyclerView from attachRecyclerView until release, so
 * closeAllSwipe can reach the rows; before attach or after release, closeAllSwipe does nothing.
 */
package com.zalvono.sylib.advrecyclerview.swipeable;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemViewHolder;

/**
 * The swipe manager of the lists whose rows slide open to show actions; it can close every open
 * row at once.
 */
public class SynoRecyclerViewSwipeManager extends RecyclerViewSwipeManager {
    private RecyclerView mRecyclerView;

    @Override
    public void attachRecyclerView(RecyclerView rv) {
        super.attachRecyclerView(rv);
        mRecyclerView = rv;
    }

    @Override
    public void release() {
        super.release();
        mRecyclerView = null;
    }

    /**
     * Slides every row that is shown back to its place.
     */
    public void closeAllSwipe() {
        if (mRecyclerView == null) {
            return;
        }
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            // Only rows laid out now are reset, and holders that aren't SwipeableItemViewHolder
            // are skipped; a slide amount of 0 puts the row's swipeable part back in place.
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof SwipeableItemViewHolder) {
                ((SwipeableItemViewHolder) holder).setSwipeItemHorizontalSlideAmount(0);
            }
        }
        // notifyDataSetChanged then makes the adapter rebind every row.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}

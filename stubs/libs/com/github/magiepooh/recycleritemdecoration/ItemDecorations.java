package com.github.magiepooh.recycleritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the recycler-itemdecoration library (not served by the registry): a vertical list
 * decoration that draws a divider drawable under the rows of the view types given.
 */
public class ItemDecorations {
    public static VerticalBuilder vertical(Context context) {
        return new VerticalBuilder(context);
    }

    public static class VerticalBuilder {
        private final Context mContext;
        private final SparseArray<Drawable> mDividers = new SparseArray<>();

        VerticalBuilder(Context context) {
            mContext = context;
        }

        public VerticalBuilder type(int viewType, @DrawableRes int drawableRes) {
            mDividers.put(viewType, ContextCompat.getDrawable(mContext, drawableRes));
            return this;
        }

        public RecyclerView.ItemDecoration create() {
            return new VerticalDecoration(mDividers.clone());
        }
    }

    private static class VerticalDecoration extends RecyclerView.ItemDecoration {
        private final SparseArray<Drawable> mDividers;

        VerticalDecoration(SparseArray<Drawable> dividers) {
            mDividers = dividers;
        }

        private Drawable dividerOf(View view, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
                return null;
            }
            return mDividers.get(parent.getAdapter().getItemViewType(position));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Drawable divider = dividerOf(view, parent);
            outRect.set(0, 0, 0, divider != null ? Math.max(divider.getIntrinsicHeight(), 0) : 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                Drawable divider = dividerOf(child, parent);
                if (divider == null) {
                    continue;
                }
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + Math.max(divider.getIntrinsicHeight(), 0));
                divider.draw(c);
            }
        }
    }
}

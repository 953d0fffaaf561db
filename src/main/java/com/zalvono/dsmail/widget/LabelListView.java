/*
 * A FrameLayout that flows its children left to right in rows, with configurable gaps between
 * children and between rows. A child starts a new row when it would pass the width. setLabelList
 * builds a LabelAdapter and recreates all children from it. onMeasure measures the children and
 * adds up the row heights, and onLayout repeats the same wrapping walk to place them. In
 * single-line mode at most three children are created, their width limits are shared out across
 * one row, and any child that would wrap is laid out with zero size.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.adapters.LabelAdapter;
import com.zalvono.dsmail.model.data.Label;

import java.util.List;

public class LabelListView extends FrameLayout {

	private BaseAdapter mAdapter;

	private int mDividerHorizontal = 0;
	private int mDividerVertical = 0;
	/**
	 * The floor for each child's width limit in single-line mode, in pixels, so children may stay
	 * 100 px wide even if the row then overflows.
	 */
	private int mMinMaxWidth = 100;
	private boolean mIsSingleLineMode = false;
    private int mLabelLayout;

	public LabelListView(Context context) {
		this(context, null);
	}

	public LabelListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LabelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelListView);

		mDividerHorizontal = a.getDimensionPixelOffset(R.styleable.LabelListView_dividerHorizontal, 0);
		mDividerVertical = a.getDimensionPixelOffset(R.styleable.LabelListView_dividerVertical, 0);
        // Without the attribute, labels use the narrow label layout.
        mLabelLayout = a.getResourceId(R.styleable.LabelListView_labelLayout, R.layout.label_narrow);
		mIsSingleLineMode = a.getBoolean(R.styleable.LabelListView_singleLineMode, false);
		// recycle returns the typed array to its pool, so it must not be read after this.
		a.recycle();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int childCount = getChildCount();

		if (mIsSingleLineMode && childCount > 0) {

			int childWidthSize = maxWidth;
			// UNSPECIFIED is kept when the width mode is neither EXACTLY nor AT_MOST.
			int childWidthMode = MeasureSpec.UNSPECIFIED;
			if (widthMode == MeasureSpec.EXACTLY) {
				// For example, with width 400, gap 10 and 3 children, (400 - 20) / 3 = 126 px per
				// child; with width 200 the result of 60 is raised to 100.
				childWidthSize = (maxWidth - mDividerHorizontal * (childCount - 1)) / childCount;
				childWidthSize = Math.max(childWidthSize, mMinMaxWidth);
				childWidthMode = MeasureSpec.AT_MOST;
			} else if (widthMode == MeasureSpec.AT_MOST) {
				childWidthSize = (maxWidth - mDividerHorizontal * (childCount - 1)) / childCount;
				childWidthSize = Math.max(childWidthSize, mMinMaxWidth);
				childWidthMode = MeasureSpec.AT_MOST;
			}
			int childHeightSize = heightSize;
			// The height spec is passed to the children unchanged.
			int childHeightMode = heightMode;

			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);

			measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);

		} else {
			measureChildren(widthMeasureSpec, heightMeasureSpec);
		}

		int width = 0;
		int height = 0;

		int tempWidth = 0;
		int tempHeight = 0;

		int rows = 1;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// A gap is added only between children in a row, never before the first one.
			int addHorizontalDivider = (tempWidth > 0) ? mDividerHorizontal : 0;

			if ((tempWidth + childWidth + addHorizontalDivider) > maxWidth) {
				rows++;

				if (mIsSingleLineMode) {
					// In single-line mode measuring stops at the first overflow, so the height
					// covers only the first row.
					break;
				}

				// Adds the finished row's tallest child plus one row gap before starting the next
				// row.
				height += mDividerVertical + tempHeight;
				tempWidth = 0;
				tempHeight = 0;
			}

			tempWidth += childWidth + ((tempWidth > 0) ? mDividerHorizontal : 0);
			tempHeight = Math.max(tempHeight, childHeight);
		}
		height += mDividerVertical + tempHeight;
		// n rows have n - 1 gaps, so one gap is taken back: two rows of 40 with gap 8 give 48 + 48
		// - 8 = 88. With no children the result is 0.
		height -= mDividerVertical;

		if (widthMode == MeasureSpec.EXACTLY) {
			width = maxWidth;
		} else if (widthMode == MeasureSpec.AT_MOST) {

			width = maxWidth;

		} else {
			// Every mode takes the spec size as the width, including UNSPECIFIED, where that size
			// may be 0.
			width = maxWidth;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {

			// AT_MOST clips the content height to the limit; under UNSPECIFIED the content height
			// is kept.
			height = heightSize > height ? height : heightSize;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// FrameLayout places the children first, and the loop below then moves every child to its
		// flow position.
		super.onLayout(changed, left, top, right, bottom);

		final int viewWidth = right - left;

		// Rows start at the top edge and padding is not applied.
		int paddingTop = 0;

		int x = 0;
		int y = paddingTop;

		int currentRowHeight = 0;

		int rows = 1;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int addHorizontalDivider = (x > 0) ? mDividerHorizontal : 0;

			// This uses the same wrap rule as onMeasure, so the rows placed here match the height
			// that was measured.
			if ((x + childWidth + addHorizontalDivider) > viewWidth) {

				y += currentRowHeight + mDividerVertical;
				x = 0;
				currentRowHeight = 0;
				rows++;
			}

			if (mIsSingleLineMode && rows > 1) {
				// In single-line mode, children past the first row get zero size and are not
				// shown.
				child.layout(0, 0, 0, 0);
			} else {
				int addHorizontal = (x > 0) ? mDividerHorizontal : 0;
				x += addHorizontal;
				child.layout(x, y, x + childWidth, y + childHeight);
				x += childWidth;
				currentRowHeight = Math.max(currentRowHeight, childHeight);
			}

		}

		y += currentRowHeight;

	}



    public void setLabelList(List<Label> labelList) {
        // Each call makes a new adapter and rebuilds every child view.
        LabelAdapter adapter = new LabelAdapter(getContext(), labelList, mLabelLayout);
        setAdapter(adapter);
    }

    private void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;

        updateViews();
        // The set of children has changed, so a new measure and layout pass is requested.
        requestLayout();
        invalidate();
    }

    private void updateViews() {
        removeAllViews();

        int count = mAdapter.getCount();
        if (mIsSingleLineMode && count > 3) {
            // Single-line mode creates at most three label views, whatever the list size.
            count = 3;
        }
        for (int i = 0; i < count; ++i) {
            // Passing a null convertView makes the adapter inflate a fresh view for every label.
            View view = mAdapter.getView(i, null, this);
            addView(view);
        }
    }

}

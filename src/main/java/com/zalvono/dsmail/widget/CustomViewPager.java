/*
 * Overrides only measurement. When the height is not exact, it measures the attached pages itself,
 * turns the tallest height into an exact spec, and hands that spec to ViewPager's own measure.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can wrap its content: with a height that is not exact (wrap_content, or inside
 * a ScrollView) it is as tall as its tallest page, where a plain ViewPager would take no height.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY means match_parent or a fixed size, which ViewPager handles unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Pages get the pager's whole width, as ViewPager gives them.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, getDefaultSize(0, widthMeasureSpec) - getPaddingLeft() - getPaddingRight()),
                    MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only the pages the pager holds at the moment are children, so the height is the
                // tallest of those; each page gets unbounded height so it reports its natural
                // size.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // E.g. pages 300 and 500 px tall, with 8 px padding at top and bottom, give an exact
            // 516.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

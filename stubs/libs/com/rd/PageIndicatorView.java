// Stand-in for the page indicator library (com.rd.PageIndicatorView; the registry does not serve
// it): one dot per page of the ViewPager given to setViewPager, the selected page's dot in another
// colour. Only what the app calls.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private static final int SELECTED_COLOR = 0xFF1565C0;
    private static final int UNSELECTED_COLOR = 0xFFBDBDBD;
    private static final float RADIUS_DP = 4f;
    private static final float SPACING_DP = 8f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private ViewPager mViewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only goes to View here; unlike the library, which reads its own indicator
     * attributes such as colours and radius, this view always uses the fixed colours and sizes
     * above.
     */
    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mSpacing = SPACING_DP * density;
    }

    /**
     * Follows the pager: one dot per page of its adapter, redrawn when the selected page changes.
     */
    public void setViewPager(@Nullable ViewPager pager) {
        mViewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
        }
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        int selected = mViewPager == null ? -1 : mViewPager.getCurrentItem();
        float contentWidth = count * 2 * mRadius + Math.max(0, count - 1) * mSpacing;
        float x = (getWidth() - contentWidth) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}

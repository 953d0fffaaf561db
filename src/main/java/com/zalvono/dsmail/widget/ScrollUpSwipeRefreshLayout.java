/*
 * Pull-to-refresh layout that tracks each gesture's start and current point so canChildScrollUp
 * can block a refresh for downward drags that move more sideways than down.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollUpSwipeRefreshLayout extends SwipeRefreshLayout
{
    private float mInitialX, mInitialY;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while false, canChildScrollUp defers
     * fully to the superclass.
     */
    private boolean mIsObserving = false;
    private float mCurrentX;
    private float mCurrentY;

    public ScrollUpSwipeRefreshLayout(Context context)
    {
        super(context);
    }

    public ScrollUpSwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // A mostly horizontal downward drag is not treated as a pull-to-refresh
        if (mIsObserving) {
            boolean isDownward = (mCurrentY - mInitialY) > 0;
            float offsetX = Math.abs(mCurrentX - mInitialX);
            float offsetY = Math.abs(mCurrentY - mInitialY);
            // Example: a drag from (100,100) to (140,120) is downward with offsetX 40 greater than
            // offsetY 20, so the child is reported as able to scroll up and no refresh starts.
            if (isDownward && offsetX > offsetY) {
                return true;
            }
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Updated on every intercepted event before the superclass runs, so canChildScrollUp
        // compares against the latest point.
        mCurrentX = ev.getX();
        mCurrentY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mIsObserving = true;
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mIsObserving = false;
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

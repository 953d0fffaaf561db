/*
 * Extends WebView to track its content height and scroll position and report them through one
 * optional listener. Each invalidate() with loaded content calls recordContentSize(), which
 * compares the raw content height and its scaled, rounded form with the last values and notifies
 * only on change. Scroll changes and over-scroll calls are forwarded after the framework has
 * handled them. The listener can be null or replaced at any time, and every notify method checks
 * for null first.
 */
package com.zalvono.dsmail.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class SynoInternalWebView extends WebView {

    /**
     * Last content height seen by recordContentSize(); it starts at 0, so the first nonzero height
     * counts as a change.
     */
    private int mContentSize = 0;

    /**
     * Last content height times scale, rounded; this can change while mContentSize stays the same,
     * for example after a zoom.
     */
    private int mExactContentSize = 0;

    private OnContentChangedListener mOnContentChangedListener;

    public interface OnContentChangedListener {

        void onContentSizeChanged(int newContentSize, int oldContentSize);

        void onExactContentSizeChanged(int newExactContentSize, int newContentSize);

        void onContentScroll();

        void onContentScrolled(int deltaY, int scrollY, boolean isTouchEvent);
    }

    public SynoInternalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnContentChangedListener(OnContentChangedListener listener) {
        mOnContentChangedListener = listener;
    }

    /**
     * Both fields are updated before any listener call, and the plain-size notice goes before the
     * exact-size notice. For example, height 801 at scale 1.5 gives round(1201.5) = 1202.
     */
    private void recordContentSize() {
        final int oldContentSize = mContentSize;
        final int oldExactContentSize = mExactContentSize;

        mContentSize = getContentHeight();
        mExactContentSize = Math.round(mContentSize * getScale());

        if (mContentSize != oldContentSize) {
            notifyOnContentSizeChanged(mContentSize, oldContentSize);
        }

        if (mExactContentSize != oldExactContentSize) {
            notifyOnExactContentSizeChanged(mExactContentSize, mContentSize);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // Skips recording while no content height is known, so a blank or loading page never
        // resets the stored sizes to 0 or reports them.
        if (getContentHeight() > 0) {
        	recordContentSize();
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);

		// onContentScroll carries no arguments, so a listener reads the new offsets from the view
		// itself.
		notifyOnContentScroll(left, top);
	}
    
    @Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Calls super first so the framework's over-scroll result is returned unchanged; only the
		// vertical delta, vertical position and touch flag reach the listener.
		boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX,
				scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
		
		notifyOnContentOverScroll(deltaY,scrollY, isTouchEvent);
		return returnValue;
	}


	/**
	 * Reports this view as a text editor, which lets the input method framework attach a soft
	 * keyboard to it.
	 */
	@Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    private void notifyOnContentSizeChanged(int newContentSize, int oldContentSize) {
        if (mOnContentChangedListener != null) {
            mOnContentChangedListener.onContentSizeChanged(newContentSize, oldContentSize);
        }
    }

    private void notifyOnExactContentSizeChanged(int newExactContentSize, int newContentSize) {
        if (mOnContentChangedListener != null) {
            mOnContentChangedListener.onExactContentSizeChanged(newExactContentSize,
                    newContentSize);
        }
    }

    private void notifyOnContentOverScroll(int deltaY, int scrollY, boolean isTouchEvent) {
        if (mOnContentChangedListener != null) {
            mOnContentChangedListener.onContentScrolled(deltaY, scrollY,
                    isTouchEvent);
        }
    }
    
    private void notifyOnContentScroll(int left, int top) {
        if (mOnContentChangedListener != null) {
        	mOnContentChangedListener.onContentScroll();
        }
    }
    
}

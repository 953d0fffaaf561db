/*
 * Makes a RecyclerView stay out of the way when a row's web content is wider than the row and the
 * user drags sideways. On down it keeps a copy of the event. On a move, if the gesture began over
 * a SynoWebView with content wider than itself and has moved more in x than in y, it stops
 * intercepting for the rest of the gesture and pins later moves to the down event's y. Up and
 * cancel clear this state, and multi-pointer events are never intercepted.
 */
package com.zalvono.dsmail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.dsmail.R;
import com.zalvono.dsmail.widget.messageview.SynoWebView;

public class MessageViewRecyclerView extends RecyclerView {

    private MotionEvent mDownEv;
    private boolean isSynoWebViewHandled = false;

    public MessageViewRecyclerView(Context context) {
        super(context);

    }

    public MessageViewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageViewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // obtain makes a copy, because the passed event object may be reused for later
                // events of the gesture.
                mDownEv = MotionEvent.obtain(ev);
                isSynoWebViewHandled = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isSynoWebViewHandled) {
                    // reset y position
                    ev.setLocation(ev.getX(), mDownEv.getY());
                    // Returning before super means RecyclerView's own interception never sees the
                    // rest of this gesture.
                    return false;
                } else {
                    // For example, a down at (100, 300) and a move to (130, 310) give dx 30 > dy
                    // 10, so a wide web view under the down point keeps the drag.
                    if (isSynoWebViewHScrollCandidate(mDownEv) && isHorizontalMove(ev, mDownEv)) {
                        isSynoWebViewHandled = true;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mDownEv = null;
                isSynoWebViewHandled = false;
                break;

            case MotionEvent.ACTION_UP:
                mDownEv = null;
                isSynoWebViewHandled = false;
                break;
        }

        // An IllegalArgumentException from RecyclerView's interception is printed and treated as
        // not intercepting.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private boolean isHorizontalMove(MotionEvent ev, MotionEvent downEvent) {
        // Strictly greater, so equal travel, such as 20 px in each direction, does not count as
        // horizontal.
        return Math.abs(ev.getX() - downEvent.getX()) > Math.abs(ev.getY() - downEvent.getY());
    }

    private boolean isSynoWebViewHScrollCandidate(MotionEvent ev){
        final int position[] = new int[2];
        // The row is found from the down event's coordinates in this view; the bounds check below
        // uses raw screen coordinates instead.
        final View childView = this.findChildViewUnder(ev.getX(), ev.getY());

        if (childView == null) {
            return false;
        }

        SynoWebView synoWebView = childView.findViewById(R.id.mail_content_webview);
        if (synoWebView == null) {
            return false;
        }

        synoWebView.getLocationOnScreen(position);

        // Both sides are screen y values, with strict bounds, so a down exactly on the web view's
        // top or bottom edge does not qualify.
        return ev.getRawY() > position[1] && ev.getRawY() < position[1] + synoWebView.getHeight()
                && synoWebView.isContentOverWidth();
    }
}

package com.zalvono.dsmail.widget.webview;

import android.view.MotionEvent;

/**
 * For handling dragging motionEvent in webview.
 */
public interface WebViewLayer {
    /**
     * Tell if the motionEvent should keep scroll with WebView.
     *
     * @return True if the motionEvent should keep scroll with WebView.
     */
    boolean keepScrollWithWebView(MotionEvent motionEvent);
}

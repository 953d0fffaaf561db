/*
 * Abstract RelativeLayout base for views that must answer keepScrollWithWebView for each motion
 * event; it adds no state, and each constructor passes its arguments straight to RelativeLayout.
 */
package com.zalvono.dsmail.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class WebViewLayerRelativeLayout extends RelativeLayout implements WebViewLayer {

    public WebViewLayerRelativeLayout(Context context) {
        super(context);
    }

    public WebViewLayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewLayerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

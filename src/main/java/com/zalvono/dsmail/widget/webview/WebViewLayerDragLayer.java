/*
 * Abstract drag layer whose subclasses decide, through keepScrollWithWebView, whether a motion
 * event should keep scrolling with a WebView; it adds no state and its constructors pass their
 * arguments straight to DragLayer.
 */
package com.zalvono.dsmail.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvono.dsmail.widget.drag.DragLayer;

public abstract class WebViewLayerDragLayer extends DragLayer implements WebViewLayer {

    public WebViewLayerDragLayer(Context context) {
        super(context);
    }

    public WebViewLayerDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewLayerDragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

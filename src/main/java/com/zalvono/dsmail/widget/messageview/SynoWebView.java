/*
 * Wraps a WebView with a test of whether the rendered page is wider than the view and a stream of
 * zoom levels in whole percent. The page's client feeds each new scale to notifyScaleChanged, and
 * subscribers read the levels from getFeedbackScaleObservable.
 */
package com.zalvono.dsmail.widget.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The web view that shows one message body in the conversation view. It tells whether its page is
 * wider than itself (so a horizontal swipe pans it) and reports the page scale, in percent, each
 * time the page is zoomed.
 */
public class SynoWebView extends WebView {
    /**
     * A PublishSubject keeps no value, so a subscriber only sees scales reported after it
     * subscribes.
     */
    private final Subject<Integer> mSubjectScale = PublishSubject.create();

    public SynoWebView(Context context) {
        super(context);
    }

    public SynoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SynoWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isContentOverWidth() {
        return computeHorizontalScrollRange() > getWidth();
    }

    /**
     * Called by the page's client when the scale changes.
     */
    public void notifyScaleChanged(float newScale) {
        // A scale of 1.5 is emitted as 150.
        mSubjectScale.onNext(Math.round(newScale * 100));
    }

    public Observable<Integer> getFeedbackScaleObservable() {
        return mSubjectScale;
    }
}

/*
 * Wraps another status handler and relays the four lifecycle callbacks to it, skipping each call
 * when no handler was given; the result, the exception and the attached task handler are still
 * stored by the superclass in this object, not in the wrapped one.
 */
package com.zalvono.lib.webapi.work.handler;

public class DecoratorRequestStatusHandler<Result> extends SimpleWorkStatusHandler<Result> {
    /**
     * May be null; every relay checks for null before calling it.
     */
    private WorkStatusHandler mRequestStatusHandler;

    public DecoratorRequestStatusHandler(WorkStatusHandler requestStatusHandler) {
        mRequestStatusHandler = requestStatusHandler;
    }

    @Override
    public void onPre() {
        if (mRequestStatusHandler != null){
            mRequestStatusHandler.onPre();
        }
    }

    @Override
    public void onPostResult(Result result) {
        if (mRequestStatusHandler != null){
            mRequestStatusHandler.onPostResult(result);
        }
    }

    @Override
    public void onPostException(Exception e) {
        if (mRequestStatusHandler != null){
            mRequestStatusHandler.onPostException(e);
        }
    }

    @Override
    public void onPostFinally() {
        if (mRequestStatusHandler != null){
            mRequestStatusHandler.onPostFinally();
        }
    }
}

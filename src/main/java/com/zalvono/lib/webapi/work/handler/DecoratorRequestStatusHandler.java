package com.zalvono.lib.webapi.work.handler;

/**
 * Forwards only the lifecycle callbacks. The result, exception and attached task handler stay in
 * this object, not the wrapped one.
 */
public class DecoratorRequestStatusHandler<Result> extends SimpleWorkStatusHandler<Result> {
    private WorkStatusHandler mRequetStatusHandler;

    public DecoratorRequestStatusHandler(WorkStatusHandler requetStatusHandler) {
        mRequetStatusHandler = requetStatusHandler;
    }

    @Override
    public void onPre() {
        // A null wrapped handler is accepted, and each callback then does nothing.
        if (mRequetStatusHandler != null){
            mRequetStatusHandler.onPre();
        }
    }

    @Override
    public void onPostResult(Result result) {
        if (mRequetStatusHandler != null){
            mRequetStatusHandler.onPostResult(result);
        }
    }

    @Override
    public void onPostException(Exception e) {
        if (mRequetStatusHandler != null){
            mRequetStatusHandler.onPostException(e);
        }
    }

    @Override
    public void onPostFinally() {
        if (mRequetStatusHandler != null){
            mRequetStatusHandler.onPostFinally();
        }
    }
}

/*
 * A base status handler that keeps the latest result, the exception and the attached task handler
 * in fields, and leaves every lifecycle callback as a no-op, so subclasses override only the
 * callbacks they need.
 */
package com.zalvono.lib.webapi.work.handler;

import com.zalvono.lib.webapi.task.WorkTask;

public class SimpleWorkStatusHandler<Result> implements WorkStatusHandler<Result> {
    private Result mResult;
    private Exception mException;
    private WorkTask.Handler mWorkTaskHandler;

    /**
     * Replaces any earlier result, and leaves the stored exception unchanged.
     */
    @Override
    public void setResult(Result result) {
        mResult = result;
    }

    @Override
    public Result getResult() {
        return mResult;
    }

    @Override
    public void setException(Exception e) {
        mException = e;
    }

    @Override
    public Exception getException() {
        return mException;
    }

    /**
     * True only while a non-null exception is stored; passing null to setException makes this
     * false again.
     */
    @Override
    public boolean isWithException() {
        return mException != null;
    }

    @Override
    public void onAttachWorkTask(WorkTask.Handler workTaskHandler) {
        mWorkTaskHandler = workTaskHandler;
    }

    /**
     * Returns null until onAttachWorkTask has been called.
     */
    public WorkTask.Handler getWorkTaskHandler() {
        return mWorkTaskHandler;
    }

    @Override
    public void onPre() {
        // do nothing
    }

    @Override
    public void onPostResult(Result result) {
        // do nothing
    }

    @Override
    public void onPostException(Exception e) {
        // do nothing
    }

    @Override
    public void onPostFinally() {
        // do nothing
    }
}

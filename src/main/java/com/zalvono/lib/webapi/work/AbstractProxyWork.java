package com.zalvono.lib.webapi.work;

import androidx.annotation.NonNull;

import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

/**
 * Runs the base work's onWork rather than its doWork. The base work also fills the status handler
 * with its result or exception, and holds the exception this work reports.
 */
public abstract class AbstractProxyWork<Result> extends AbstractWork<Result> {
    public AbstractProxyWork(@NonNull WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    ////////////////////////////////////
    //        Override Methods        //
    ////////////////////////////////////
    @NonNull
    protected abstract AbstractWork getBaseWork();

    @Override
    protected void onWork() {
        getBaseWork().onWork();
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Result> workStatusHandler) {
        getBaseWork().onSetResult(workStatusHandler);
    }

    @Override
    protected void onSetException(WorkStatusHandler<Result> workStatusHandler) {
        getBaseWork().onSetException(workStatusHandler);
    }

    @Override
    public boolean isWithException() {
        return getBaseWork().isWithException();
    }

    @Override
    public Exception getException() {
        return getBaseWork().getException();
    }
}

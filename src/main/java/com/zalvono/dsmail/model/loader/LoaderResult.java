/*
 * Holds either a loaded result or the exception that stopped the load. One of the two constructors
 * fills exactly one field.
 */
package com.zalvono.dsmail.model.loader;

public class LoaderResult<T> {
    private T mResult;
    private Exception mException;
    public LoaderResult(T result) {
        mResult = result;
    }

    public LoaderResult(Exception exception) {
        mException = exception;
    }

    public T getResult() {
        return mResult;
    }

    public boolean isSuccess() {
        // Success means only a non-null result, so a result built from null is neither a success
        // nor an exception.
        return mResult != null;
    }

    public boolean hasException() { return mException != null; }

    public Exception getException() { return mException; }
}

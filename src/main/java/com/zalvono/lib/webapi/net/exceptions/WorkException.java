package com.zalvono.lib.webapi.net.exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This is general work error exception, in detail can hold exception error for single request and exception list for multiple work(with list may not iterate to last request)
 */
public class WorkException extends Exception {
    private Exception mException;
    private List<Exception> mExceptionList;
    private boolean mIsStopWhenError;

    /**
     * With a single exception the list holds just that one, and isStopWhenError stays false.
     */
    public WorkException(Exception e) {
        mException = e;
        mExceptionList = new ArrayList<Exception>();
        mExceptionList.add(e);
    }

    public WorkException(List<Exception> exceptionList, boolean isStopWhenError) {
        // The list is copied, so later changes by the caller do not show. An empty list makes
        // get(0) throw IndexOutOfBoundsException whether or not assertions are on.
        mExceptionList = new ArrayList<>(exceptionList);
        assert mExceptionList.size() > 0;
        mException = mExceptionList.get(0); // for getException API client use
        // When true, the list may end at the first failure and not cover every work.
        mIsStopWhenError = isStopWhenError; // means if a request failed, we stop or move to next work
    }

    public Exception getException() { // return the first exception
        return mException;
    }

    public List<Exception> getExceptionList() { // return all exceptions of works.
        return mExceptionList;
    }

    public boolean isStopWhenError() {
        return mIsStopWhenError;
    }
}

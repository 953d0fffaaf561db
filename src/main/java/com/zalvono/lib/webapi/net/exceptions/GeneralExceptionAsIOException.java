/*
 * Wraps any Exception as an IOException, taking over its message and keeping the original for
 * getException.
 */
package com.zalvono.lib.webapi.net.exceptions;

import java.io.IOException;

public class GeneralExceptionAsIOException extends IOException {
    private Exception mException;

    public GeneralExceptionAsIOException(Exception e) {
        super(e.getMessage());
        mException = e;
    }

    public Exception getException() {
        return mException;
    }
}

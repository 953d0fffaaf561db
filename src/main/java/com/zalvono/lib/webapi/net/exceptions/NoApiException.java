/*
 * Signals a missing API, method or version, with a message built from a fixed prefix for that kind
 * plus the caller's text.
 */
package com.zalvono.lib.webapi.net.exceptions;

public class NoApiException extends NetException {
    public enum NoApiErrType {
        NO_SUCH_API, NO_SUCH_METHOD, NO_SUPPORT_VERSION
    }

    public NoApiException(NoApiErrType errType, String message) {
        super(getErrorPrefix(errType) + message);
    }

    /**
     * For example, NO_SUCH_API with "X" gives "Unsupported API name: X"; the default branch leaves
     * the prefix empty.
     */
    private static String getErrorPrefix(NoApiErrType errType) {
        String errPrefix = "";
        switch (errType) {
            case NO_SUCH_API:
                errPrefix = "Unsupported API name: ";
                break;
            case NO_SUCH_METHOD:
                errPrefix = "Unsupported API method: ";
                break;
            case NO_SUPPORT_VERSION:
                errPrefix = "Unsupported API version: ";
                break;
            default:
                break;
        }
        return errPrefix;
    }

}

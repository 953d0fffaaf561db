package com.zalvono.lib.webapi.net.exceptions;

/**
 * The Exception that occur in the network api action.
 */
public class NetException extends Exception {

    /**
     * Base class for failures raised by web API network actions.
     */
    public NetException() {
        super();
    }

    public NetException(final String message) {
        super(message);
    }
}

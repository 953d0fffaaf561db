/*
 * An IOException carrying the relay's error number.
 */
package com.zalvono.sylib.syhttp.relay;

import java.io.IOException;

/**
 * A relay (tunnel) connection failed; errno 19 means the tunnel is disabled.
 */
public class RelayException extends IOException {
    /**
     * Read by callers through getErrno to tell failures apart.
     */
    private final int mErrno;

    public RelayException(int errno, String message) {
        super(message);
        mErrno = errno;
    }

    public int getErrno() {
        return mErrno;
    }
}

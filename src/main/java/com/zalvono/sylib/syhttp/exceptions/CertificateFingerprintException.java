/*
 * An IOException that reports a certificate fingerprint mismatch and carries the fingerprint
 * received.
 */
package com.zalvono.sylib.syhttp.exceptions;

import java.io.IOException;

/**
 * The server presented a certificate whose fingerprint differs from the one trusted before.
 */
public class CertificateFingerprintException extends IOException {
    private final String mReceivedFingerprint;

    public CertificateFingerprintException(String receivedFingerprint) {
        super("certificate fingerprint differs: " + receivedFingerprint);
        // Kept apart from the message so callers can read it without parsing.
        mReceivedFingerprint = receivedFingerprint;
    }

    public String getReceivedFingerprint() {
        return mReceivedFingerprint;
    }
}

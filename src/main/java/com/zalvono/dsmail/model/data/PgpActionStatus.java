/*
 * A mutable status holder with independent decryption and signature tracks, each moved by its own
 * setters. Both tracks start at None. The decryption track can step through Init and Process to
 * Success or Error. The signature track has no Init setter. The texts that go with a status are
 * set only by the Error and Success setters, and switching state by any other setter leaves them
 * as they were.
 */
package com.zalvono.dsmail.model.data;

/**
 * Where decrypting and signature checking of a shown PGP message stand, with the error text or
 * the signer to show.
 */
public class PgpActionStatus {
    public enum StatusType {
        None, Init, Process, Success, Error
    }

    private StatusType mDecryptionStatus = StatusType.None;
    /**
     * Set only by setDecryptionError; the other decryption setters leave the previous text in
     * place.
     */
    private String mDecryptionErrorMessage;
    private StatusType mSignatureStatus = StatusType.None;
    private String mSignatureErrorMessage;
    private String mSignatureUserId;

    public StatusType getDecryptionStatus() {
        return mDecryptionStatus;
    }

    public String getDecryptionErrorMessage() {
        return mDecryptionErrorMessage;
    }

    public StatusType getSignatureStatus() {
        return mSignatureStatus;
    }

    public String getSignatureErrorMessage() {
        return mSignatureErrorMessage;
    }

    public String getSignatureUserId() {
        return mSignatureUserId;
    }

    public void setDecryptionNone() {
        mDecryptionStatus = StatusType.None;
    }

    public void setDecryptionInit() {
        mDecryptionStatus = StatusType.Init;
    }

    public void setDecryptionProcess() {
        mDecryptionStatus = StatusType.Process;
    }

    public void setDecryptionSuccess() {
        mDecryptionStatus = StatusType.Success;
    }

    public void setDecryptionError() {
        // Passes null, so it also erases any message from an earlier error.
        setDecryptionError(null);
    }

    public void setDecryptionError(String errorMessage) {
        mDecryptionStatus = StatusType.Error;
        mDecryptionErrorMessage = errorMessage;
    }

    public void setSignatureNone() {
        mSignatureStatus = StatusType.None;
    }

    public void setSignatureProcess() {
        mSignatureStatus = StatusType.Process;
    }

    public void setSignatureSuccess() {
        // Passes null, so an earlier signer id is erased.
        setSignatureSuccess(null);
    }

    public void setSignatureSuccess(String userId) {
        mSignatureStatus = StatusType.Success;
        // Left untouched by setSignatureError and setSignatureNone, so it can outlast a later
        // failure.
        mSignatureUserId = userId;
    }

    public void setSignatureError() {
        // Passes null, so any earlier signature error text is erased.
        setSignatureError(null);
    }

    public void setSignatureError(String errorMessage) {
        mSignatureStatus = StatusType.Error;
        mSignatureErrorMessage = errorMessage;
    }
}

/*
 * A WebApiErrorException for failed logins whose predicates tell callers the reason by asking the
 * wrapped WebApiError. It can also carry a CertificateFingerprintException, and the presence of
 * that exception alone decides isCertificateDiffer. The QuickConnect predicates return false
 * whatever the error.
 */
package com.zalvono.lib.webapi.net.exceptions;

import com.zalvono.lib.webapi.request.WebApiError;
import com.zalvono.sylib.syhttp.exceptions.CertificateFingerprintException;

public class NotLoginException extends WebApiErrorException {
    private CertificateFingerprintException mCertificateFingerprintException;

    public NotLoginException(WebApiError webApiError) {
        super(webApiError);
        // Checked only when assertions are enabled; otherwise any WebApiError is accepted.
        assert getWebApiError().isLoginError();
    }

    public NotLoginException(WebApiError webApiError, CertificateFingerprintException certificateFingerprintException) {
        // Runs the one-argument constructor first, so the same assertion applies, then records the
        // fingerprint exception, which may be null.
        this(webApiError);
        mCertificateFingerprintException = certificateFingerprintException;
    }

    @Override
    public WebApiError getWebApiError() {
        return super.getWebApiError();
    }

    /**
     * True exactly when the two-argument constructor received a non-null fingerprint exception.
     */
    public boolean isCertificateDiffer() {
        // detect environment has different certificate.
        return mCertificateFingerprintException != null;
    }

    public CertificateFingerprintException getCertificateFingerprintException() {
        return mCertificateFingerprintException;
    }

    /**
     * Relay tunnel state is read from the error object, not from the error code that the parent's
     * isNetworkError compares.
     */
    public boolean isRelayTunnelDisabled() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isRelayTunnelDisabled();
    }

    /**
     * The QuickConnect predicates: this app connects to the address typed and never through a
     * relay, so no login fails for these reasons.
     */
    public boolean isQuickConnectFailed() {
        return false;
    }

    public boolean isQuickConnectIdNotFound() {
        return false;
    }

    public boolean isQuickConnectNoServerInfo() {
        return false;
    }

    /**
     * Most predicates below return false when getWebApiError gives null, and otherwise forward to
     * the WebApiError check of the same meaning.
     */
    public boolean isAuthFail() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isAuthFail();
    }

    public boolean isOtpError() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isOTPError();
    }

    public boolean isOtpRequire() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isOtpRequire();
    }

    public boolean isOtpInvalid() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isOtpInvalid();
    }

    public boolean isOtpForced() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isOtpForced();
    }

    public boolean isInvalidPortalPort() {
        final WebApiError webApiError = getWebApiError();
        return webApiError.isInvalidPortalPort();
    }

    public boolean isMaxTries() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isMaxTries();
    }

    public boolean isPwdExpiredCantChange() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isPwdExpiredCantChange();
    }

    public boolean isPwdExpired() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isPwdExpired();
    }

    public boolean isPwdMustChange() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isPwdMustChange();
    }

    public boolean isAccLocked() {
        final WebApiError webApiError = getWebApiError();
        return webApiError != null && webApiError.isAccLocked();
    }
}

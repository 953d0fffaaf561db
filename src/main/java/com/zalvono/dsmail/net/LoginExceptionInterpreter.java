/*
 * Specializes the exception-to-message mapping for login flows. Instances come only from the two
 * factory methods, which fix whether the wording is for a first login or a relogin; that flag
 * changes the wrong-password text and, in the long form, the permission-error text.
 * interpreteException handles a few extra exception types before falling back to the inherited
 * class table, and the two NotLoginException methods return a short status message or a longer
 * one, testing the exception's flags in a fixed order where the first true flag wins.
 */
package com.zalvono.dsmail.net;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.zalvono.dsmail.R;
import com.zalvono.lib.webapi.net.exceptions.NotLoginException;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syhttp.exceptions.CertificateFingerprintException;

public class LoginExceptionInterpreter extends ExceptionInterpreter {
    /**
     * True when created for relogin; set once in the constructor and read only by the two
     * NotLoginException methods.
     */
    private boolean mIsRelogin;

    /**
     * Private, so callers must pick a mode through the factory methods below.
     */
    private LoginExceptionInterpreter(Context context, boolean isRelogin) {
        super(context);
        mIsRelogin = isRelogin;
    }

    public static LoginExceptionInterpreter generateInstanceForLogin(
        Context context) {
        return new LoginExceptionInterpreter(context, false);
    }

    public static LoginExceptionInterpreter generateInstanceForReLogin(
        Context context) {
        return new LoginExceptionInterpreter(context, true);
    }

    @Override
    public String interpreteException(Exception e) {
        Context context = getContext();
        String errMsg = context.getString(R.string.error_system);

        if (e instanceof WebApiErrorException) {
            WebApiErrorException authError = (WebApiErrorException) e;
            errMsg = interpreteWebApiErrorException(authError);
        } else if (e instanceof JsonSyntaxException) {
            // A JSON parse failure is reported as a network problem rather than as a system error.
            errMsg = context.getString(R.string.error_network_not_available);
        } else if (e instanceof NoMailPlusException) {
            // NoMailPlusException gets the same package-not-found message that the base table
            // gives FileNotFoundException.
            errMsg = context.getString(R.string.error_package_not_found);
        } else {
            // Unlike the base class, an exception class missing from the table falls back to the
            // network-unavailable message instead of the system error.
            int err = getResIdForConnectionException(e,
                R.string.error_network_not_available);
            errMsg = context.getString(err);
        }

        return errMsg;
    }


    /**
     * Always shows the server's message, dropping the base class's code-based message for
     * no-permission errors.
     */
    @Override
    protected String interpreteWebApiErrorException(WebApiErrorException e) {
        return e.getErrorMessage();
    }


    /**
     * Returns an empty string for null. Flags are tested top to bottom and the first true one
     * picks the message, so an exception reporting both a certificate change and an auth failure
     * yields the certificate message; if no flag is set, the generic error string is used.
     */
    public String interpreteNotLoginExceptionForShort(NotLoginException notLoginExcep) {
        String errorString;
        if (notLoginExcep == null) {
            errorString = "";
        } else {
            Context context = getContext();
            if (notLoginExcep.isCertificateDiffer()) {
                errorString = context.getString(R.string.error_certificate_is_replaced);
            } else if (notLoginExcep.isAuthFail()) {
                // Relogin gets the password-only message; a first login gets the
                // account-and-password message.
                if (mIsRelogin) {
                    errorString = context.getString(R.string.error__login__wrong_password);
                } else {
                    errorString = context.getString(R.string.error__login__wrong_account_password);
                }
            } else if (notLoginExcep.isNoPermissionError()) {
                // In the short form a permission error always reads as a session timeout, whatever
                // the login mode.
                errorString = context.getString(R.string.error__login__session_timeout);
            } else if (notLoginExcep.isOtpRequire()) {
                errorString = context.getString(R.string.error__login__otp_required);
            } else if (notLoginExcep.isOtpInvalid()) {
                errorString = context.getString(R.string.error__login__otp_incorrect);
            } else if (notLoginExcep.isInvalidPortalPort()) {
                errorString = context.getString(R.string.error__login__auth_port_invalid);
            } else if (notLoginExcep.isOtpForced()) {
                errorString = context.getString(R.string.error__login__otp_enforced);
            } else if (notLoginExcep.isMaxTries()) {
                errorString = context.getString(R.string.error__login__max_tries);
            } else if (notLoginExcep.isPwdExpiredCantChange()) {
                errorString = context.getString(R.string.status_error_pwd_expired);
            } else if (notLoginExcep.isPwdExpired()) {
                errorString = context.getString(R.string.status_error_pwd_expired);
            } else if (notLoginExcep.isPwdMustChange()) {
                errorString = context.getString(R.string.status_error_pwd_must_change);
            } else if (notLoginExcep.isAccLocked()) {
                errorString = context.getString(R.string.status_error_account_locked);
            } else {
                errorString = context.getString(R.string.error);
            }
        }

        return errorString;
    }

    /**
     * Longer counterpart of the short method above, with the same null handling and flag order,
     * choosing the __action variants of the messages where they exist.
     */
    public String interpreteNotLoginExceptionForLong(NotLoginException notLoginExcep) {
        String errorString;
        if (notLoginExcep == null) {
            errorString = "";
        } else {
            Context context = getContext();
            if (notLoginExcep.isCertificateDiffer()) {
                // Relies on a CertificateFingerprintException being attached whenever
                // isCertificateDiffer is true; its received fingerprint is formatted into the
                // replace-certificate confirmation text.
                CertificateFingerprintException certException = notLoginExcep
                    .getCertificateFingerprintException();
                String fingerprint = certException.getReceivedFingerprint();
                errorString = context.getString(R.string.replace_certificate_confirm, fingerprint);
            } else if (notLoginExcep.isAuthFail()) {
                if (mIsRelogin) {
                    errorString = context.getString(R.string.error__login__wrong_password__action);
                } else {
                    errorString = context.getString(R.string.error__login__wrong_account_password__action);
                }
            } else if (notLoginExcep.isNoPermissionError()) {
                // Here the login mode matters: relogin reports a session timeout, while a first
                // login reports missing privilege.
                if (mIsRelogin) {
                    errorString = context.getString(R.string.error__login__session_timeout__action);
                } else {
                    errorString = context.getString(R.string.error__login__no_privilege__action);
                }
            } else if (notLoginExcep.isOtpRequire()) {
                errorString = context.getString(R.string.error__login__otp_required__action);
            } else if (notLoginExcep.isOtpInvalid()) {
                errorString = context.getString(R.string.error__login__otp_incorrect__action);
            } else if (notLoginExcep.isInvalidPortalPort()) {
                errorString = context.getString(R.string.error__login__auth_port_invalid__action);
            } else if (notLoginExcep.isOtpForced()) {
                errorString = context.getString(R.string.error__login__otp_enforced__action);
            } else if (notLoginExcep.isMaxTries()) {
                errorString = context.getString(R.string.error__login__max_tries__action);
            } else if (notLoginExcep.isPwdExpiredCantChange()) {
                errorString = context.getString(R.string.error_pwd_expired);
            } else if (notLoginExcep.isPwdExpired()) {
                errorString = context.getString(R.string.error_pwd_expired);
            } else if (notLoginExcep.isPwdMustChange()) {
                errorString = context.getString(R.string.error_pwd_must_change);
            } else if (notLoginExcep.isAccLocked()) {
                errorString = context.getString(R.string.error_account_locked);
            } else {
                errorString = context.getString(R.string.error);
            }
        }

        return errorString;
    }
}

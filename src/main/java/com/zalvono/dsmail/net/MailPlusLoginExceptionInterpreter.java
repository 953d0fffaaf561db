/*
 * Produces error text for login attempts: a general interpreteException for failures during login,
 * plus short and long wordings for NotLoginException. Instances come only from two factories that
 * fix whether the interpreter serves a first login or a re-login, and that flag changes the
 * wording for authentication and permission failures. In both NotLoginException methods the first
 * flag that tests true wins, so the order of the checks decides the message when several flags are
 * set. The long form uses the resources whose names end in __action and also handles relay tunnel,
 * QuickConnect and certificate fingerprint cases.
 */
package com.zalvono.dsmail.net;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.zalvono.dsmail.R;
import com.zalvono.lib.webapi.net.exceptions.NotLoginException;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syhttp.exceptions.CertificateFingerprintException;

public class MailPlusLoginExceptionInterpreter extends MailPlusExceptionInterpreter {

    /**
     * Set once by the constructor; true picks the password-only wording, false the
     * account-and-password wording.
     */
    private boolean mIsRelogin;

    /**
     * Private so callers must choose login or re-login through the factories.
     */
    private MailPlusLoginExceptionInterpreter(Context context, boolean isReLogin) {
        super(context);
        mIsRelogin = isReLogin;
    }

    public static MailPlusLoginExceptionInterpreter generateInstanceForLogin(Context context) {
        return new MailPlusLoginExceptionInterpreter(context, false);
    }

    public static MailPlusLoginExceptionInterpreter generateInstanceForReLogin(Context context) {
        return new MailPlusLoginExceptionInterpreter(context, true);
    }

    /**
     * Checked in order: API errors keep the server message, JSON parse failures count as network
     * trouble, and NoMailPlusException means the package was not found. Anything else uses the
     * class table with network-unavailable as its default, so a RuntimeException yields
     * error_network_not_available here but error_system in the parent.
     */
    @Override
    public String interpreteException(Exception e) {
        Context context = getContext();
        String error = context.getString(R.string.error_system);
        if (e instanceof WebApiErrorException) {
            WebApiErrorException exception = (WebApiErrorException) e;
            error = interpreteWebApiErrorException(exception);
        } else if (e instanceof JsonSyntaxException) {
            error = context.getString(R.string.error_network_not_available);
        } else if (e instanceof NoMailPlusException) {
            error = context.getString(R.string.error_package_not_found);
        } else {
            int resId = getResIdForConnectionException(e, R.string.error_network_not_available);
            error = context.getString(resId);
        }
        return error;
    }

    @Override
    protected String interpreteWebApiErrorException(WebApiErrorException exception) {
        return exception.getErrorMessage();
    }

    /**
     * Returns an empty string for null, otherwise the text for the first matching flag, or the
     * generic R.string.error when no flag matches.
     */
    public String interpreteNotLoginExceptionForShort(NotLoginException exception) {
        String error = "";

        if (exception == null) {
            return error;
        }
        Context context = getContext();
        // QuickConnect failure is tested before everything else, so it hides any other flag on the
        // same exception.
        if (exception.isQuickConnectFailed()) {
            error = context.getString(R.string.network_not_available);
        } else if (exception.isCertificateDiffer()) {
            error = context.getString(R.string.error_certificate_is_replaced);
        } else if (exception.isAuthFail()) {
            // Example: an auth failure while mIsRelogin is true names only the password, since the
            // account is already known.
            if (mIsRelogin) {
                error = context.getString(R.string.error__login__wrong_password);
            } else {
                error = context.getString(R.string.error__login__wrong_account_password);
            }
        } else if (exception.isNoPermissionError()) {
            error = context.getString(R.string.error__login__session_timeout);
        } else if (exception.isOtpRequire()) {
            error = context.getString(R.string.error__login__otp_required);
        } else if (exception.isOtpInvalid()) {
            error = context.getString(R.string.error__login__otp_incorrect);
        } else if (exception.isInvalidPortalPort()) {
            error = context.getString(R.string.error__login__auth_port_invalid);
        } else if (exception.isOtpForced()) {
            error = context.getString(R.string.error__login__otp_enforced);
        } else if (exception.isMaxTries()) {
            error = context.getString(R.string.error__login__max_tries);
        } else if (exception.isPwdExpiredCantChange()) {
            error = context.getString(R.string.status_error_pwd_expired);
        } else if (exception.isPwdExpired()) {
            error = context.getString(R.string.status_error_pwd_expired);
        } else if (exception.isPwdMustChange()) {
            error = context.getString(R.string.status_error_pwd_must_change);
        } else if (exception.isAccLocked()) {
            error = context.getString(R.string.status_error_account_locked);
        } else {
            error = context.getString(R.string.error);
        }
        return error;
    }

    /**
     * Returns an empty string for null; relay tunnel and QuickConnect ID or server-info problems
     * are tested first, and the short form does not check for them at all.
     */
    public String interpreteNotLoginExceptionForLong(NotLoginException exception) {
        String error = "";

        if (exception == null) {
            return error;
        }
        Context context = getContext();
        if (exception.isRelayTunnelDisabled()) {
            error = context.getString(R.string.error_tunnel_disabled);
        } else if (exception.isQuickConnectIdNotFound() || exception.isQuickConnectNoServerInfo()) {
            error = context.getString(R.string.error_quick_connect_not_enabled);
        } else if (exception.isCertificateDiffer()) {

            // Returns at once with the received fingerprint formatted into the replace-certificate
            // confirmation text, skipping the shared return below.
            CertificateFingerprintException cfe = exception.getCertificateFingerprintException();
            String fingerprint = cfe.getReceivedFingerprint();
            return context.getString(R.string.replace_certificate_confirm, fingerprint);

        } else if (exception.isAuthFail()) {
            if (mIsRelogin) {
                error = context.getString(R.string.error__login__wrong_password__action);
            } else {
                error = context.getString(R.string.error__login__wrong_account_password__action);
            }
        } else if (exception.isNoPermissionError()) {
            // Unlike the short form, a permission error means session timeout only on re-login; on
            // a first login it reports missing privilege.
            if (mIsRelogin) {
                error = context.getString(R.string.error__login__session_timeout__action);
            } else {
                error = context.getString(R.string.error__login__no_privilege__action);
            }
        } else if (exception.isOtpRequire()) {
            error = context.getString(R.string.error__login__otp_required__action);
        } else if (exception.isOtpInvalid()) {
            error = context.getString(R.string.error__login__otp_incorrect__action);
        } else if (exception.isInvalidPortalPort()) {
            error = context.getString(R.string.error__login__auth_port_invalid__action);
        } else if (exception.isOtpForced()) {
            error = context.getString(R.string.error__login__otp_enforced__action);
        } else if (exception.isMaxTries()) {
            error = context.getString(R.string.error__login__max_tries__action);
        } else if (exception.isPwdExpiredCantChange()) {
            // As in the short form, both password-expired cases map to one message.
            error = context.getString(R.string.error_pwd_expired);
        } else if (exception.isPwdExpired()) {
            error = context.getString(R.string.error_pwd_expired);
        } else if (exception.isPwdMustChange()) {
            error = context.getString(R.string.error_pwd_must_change);
        } else if (exception.isAccLocked()) {
            error = context.getString(R.string.error_account_locked);
        } else {
            error = context.getString(R.string.error);
        }
        return error;
    }
}

/*
 * Builds the login and logout requests of the auth API. setAsLogin picks the highest auth version
 * the known API reports and stamps the client time in seconds. It then collects the account,
 * password, device name and optional one-time-code and device-token fields, encrypts them with the
 * supplied cipher data and the same timestamp, and adds the encrypted output as parameters.
 * setAsLogout sends only the session. createErrorBuilder adds the auth codes to the inherited
 * error table so that WebApiError lookups can resolve them to messages. The model name and the
 * current time come from a SystemFacade that tests can replace.
 */
package com.zalvono.lib.webapi.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.annotations.VisibleForTesting;
import com.zalvono.lib.R;
import com.zalvono.lib.webapi.data.EncryptionCipherData;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.misc.RealSystemFacade;
import com.zalvono.lib.webapi.misc.SystemFacade;
import com.zalvono.lib.webapi.net.Api;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.vos.response.LoginResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiAuth extends ApiRequest {
  /**
   * Internal auth codes are derived from this base; the certificate-differ code is the base plus
   * one.
   */
  private static final int INTERNAL_AUTH_ERR__BASE = 29020400;

  /**
   * use for error code check
   */
  public static final int INTERNAL_AUTH_ERR__CERTIFICATE_DIFFER = INTERNAL_AUTH_ERR__BASE + 1;


  /**
   * Server auth error codes run from 400 to 411; WebApiErrorInterpreter treats 400 and 403 to 407
   * as not-logged-in, and createErrorBuilder maps each code to a message.
   */
  public static final int WEBAPI_AUTH_ERR_INVALID = 400;

  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_DISABLED = 401;
  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_PRIVILEGE = 402;

  /**
   * use for error code check
   *
   */
  public static final int WEBAPI_AUTH_ERR_OTP_REQUIRE = 403;
  /**
   * use for error code check
   *
   */
  public static final int WEBAPI_AUTH_ERR_OTP_INVALID = 404;
  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID = 405;
  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_OTP_ENFORCED = 406;
  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_MAX_TRIES = 407;

  public static final int WEBAPI_AUTH_ERR_PWD_EXPIRED_CANT_CHANGE = 408;
  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_PWD_EXPIRED = 409;
  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_PWD_MUST_CHANGE = 410;
  /**
   * use for error code check
   */
  public static final int WEBAPI_AUTH_ERR_ACC_LOCKED = 411;

  /**
   * Filled with the device model and a fixed app label to give the device_name sent with login.
   */
  private static final String DEVICE_NAME_FORMAT            = "%s - %s";

  private static final String API_NAME                      = "SYNO.API.Auth";
  private static final int API_VERSION                      = 1;
  /**
   * The login version computer tries these from highest to lowest: 6, 5, 4, then 1.
   */
  private static final int API_VERSION_PORTAL               = 4;
  private static final int API_VERSION_OTP_ENFORCED         = 5;

  /**
   * use for determine login request OTP enabled
   */
  public static final int API_VERSION_OTP_REMEMBER_DEVICE   = 6;

  private static final String METHOD_NAME_LOGIN             = "login";
  private static final String METHOD_NAME_LOGOUT            = "logout";

  private static final String PARAM_KEY_CLIENT_TIME         = "client_time";
  private static final String PARAM_KEY_SESSION             = "session";
  private static final String PARAM_KEY_PASSWD              = "passwd";

  private static final String PARAM_KEY__DEVICE_NAME        = "device_name";
  private static final String PARAM_KEY_OTP_CODE            = "otp_code";
  private static final String PARAM_KEY__ENABLE_DEVICE_TOKEN = "enable_device_token";
  private static final String PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_YES = "yes";
  private static final String PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_NO  = "no";
  private static final String PARAM_KEY__DEVICE_ID          = "device_id";

  /**
   * Source of the device model and the clock; setSystemFacade replaces it in tests.
   */
  @VisibleForTesting
  private SystemFacade mSystemFacade = new RealSystemFacade();

  private static final String PARAM_KEY_ACCOUNT = "account";

  /**
   * Each constant gives the method string sent to the server through toString.
   */
  private enum Method implements ApiRequest.Method {
    LOGIN(METHOD_NAME_LOGIN),
    LOGOUT(METHOD_NAME_LOGOUT),
    ;

    private String value;

    Method(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  @Override
  protected WebApiError.Builder createErrorBuilder(Context context) {
    // Starts from the inherited error table and adds the auth codes; 401 and 402 share one
    // message, and so do 408 and 409.
    WebApiError.Builder builder = super.createErrorBuilder(context);
    builder.registerError(WEBAPI_AUTH_ERR_INVALID, com.zalvono.dsmail.R.string.error__login__wrong_account_password__action)
    .registerError(WEBAPI_AUTH_ERR_DISABLED, com.zalvono.dsmail.R.string.error__login__no_privilege)
    .registerError(WEBAPI_AUTH_ERR_PRIVILEGE, com.zalvono.dsmail.R.string.error__login__no_privilege)
    .registerError(WEBAPI_AUTH_ERR_OTP_REQUIRE, com.zalvono.dsmail.R.string.error__login__otp_required)
    .registerError(WEBAPI_AUTH_ERR_OTP_INVALID, com.zalvono.dsmail.R.string.error__login__otp_incorrect)
    .registerError(WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID, com.zalvono.dsmail.R.string.error__login__auth_port_invalid)
    .registerError(WEBAPI_AUTH_ERR_OTP_ENFORCED, com.zalvono.dsmail.R.string.error__login__otp_enforced)
    .registerError(WEBAPI_AUTH_ERR_MAX_TRIES, com.zalvono.dsmail.R.string.error__login__max_tries)
    .registerError(WEBAPI_AUTH_ERR_PWD_EXPIRED_CANT_CHANGE, R.string.error_pwd_expired)
    .registerError(WEBAPI_AUTH_ERR_PWD_EXPIRED, R.string.error_pwd_expired)
    .registerError(WEBAPI_AUTH_ERR_PWD_MUST_CHANGE, R.string.error_pwd_must_change)
    .registerError(WEBAPI_AUTH_ERR_ACC_LOCKED, R.string.error_account_locked);

    return builder;
  }

  public ApiAuth() {
    super(API_NAME, false);
  }

  @VisibleForTesting
  public void setSystemFacade(SystemFacade systemFacade) {
    mSystemFacade = systemFacade;
  }

  public RequestCall<LoginResponseVo> setAsLogin(String session, EncryptionCipherData cipherData, LoginData loginData) {
    // The version is chosen when the computer is invoked with a work environment: if the known
    // auth API supports 6 that is used, otherwise 5, otherwise 4, otherwise 1.
    setVersionComputer(new VersionComputer() {
      @Override
      public int computeVersion(WorkEnvironment workEnvironment, Api ownerApi) {
        int apiVersion;

        Api authApi = workEnvironment.getApiManager().getKnownAPI(API_NAME);
        if (authApi.supportVersion(ApiAuth.API_VERSION_OTP_REMEMBER_DEVICE)) {
          apiVersion = ApiAuth.API_VERSION_OTP_REMEMBER_DEVICE;
        } else if (authApi.supportVersion(ApiAuth.API_VERSION_OTP_ENFORCED)) {
          apiVersion = ApiAuth.API_VERSION_OTP_ENFORCED;
        } else if (authApi.supportVersion(ApiAuth.API_VERSION_PORTAL)) {
          apiVersion = ApiAuth.API_VERSION_PORTAL;
        } else {
          apiVersion = ApiAuth.API_VERSION;
        }
        return apiVersion;
      }
    });

    String model = mSystemFacade.model();
    String deviceName = String.format(DEVICE_NAME_FORMAT, model, "MailPlus");

    setApiMethod(Method.LOGIN);
    // Milliseconds are reduced to whole seconds and cast to int, so 12345678 ms gives 12345; the
    // same value is sent in clear and is also passed to encrypt.
    int currentClientTime = (int)(mSystemFacade.currentTimeMillis() / 1000);
    putParam(PARAM_KEY_CLIENT_TIME, currentClientTime);
    putParam(PARAM_KEY_SESSION, session);

    // These fields are gathered in order, and only the encrypted output built from them is added
    // as params.
    List<Map.Entry<String, String>> plainTextList = new ArrayList<Map.Entry<String, String>>();
    plainTextList.add(new AbstractMap.SimpleEntry<String, String>(PARAM_KEY_ACCOUNT, loginData.getAccount()));
    plainTextList.add(new AbstractMap.SimpleEntry<String, String>(PARAM_KEY_PASSWD, loginData.getPassword()));
    plainTextList.add(new AbstractMap.SimpleEntry<String, String>(PARAM_KEY__DEVICE_NAME, deviceName));

    // One-time-code fields are added only when a code is present; the device-token flag is then
    // added only when trust is enabled, with the value yes.
    if (!TextUtils.isEmpty(loginData.getOtpCode())) {
      plainTextList.add(new AbstractMap.SimpleEntry<String, String>(PARAM_KEY_OTP_CODE, loginData.getOtpCode()));
      boolean isEnableTrustDevice = loginData.isEnableTrustDevice();
      String enableTrustDevice = PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_NO;
      if (isEnableTrustDevice) {
        enableTrustDevice = PARAM_KEY__ENABLE_DEVICE_TOKEN__VALUE_YES;
      }
      if (isEnableTrustDevice) {
        plainTextList.add(new AbstractMap.SimpleEntry<String, String>(PARAM_KEY__ENABLE_DEVICE_TOKEN, enableTrustDevice));
      }
    }

    // A stored device token is sent as device_id whether or not a one-time code is given.
    boolean isWithDeviceToken = !TextUtils.isEmpty(loginData.getDeviceToken());
    if (isWithDeviceToken) {
      plainTextList.add(new AbstractMap.SimpleEntry<String, String>(PARAM_KEY__DEVICE_ID, loginData.getDeviceToken()));
    }

    List<Map.Entry<String, String>> resultList =
        cipherData.encrypt(plainTextList, currentClientTime);

    // Each returned entry becomes a request param under the key that the cipher data chose.
    for (Map.Entry<String, String> entry : resultList) {
      putParam(entry.getKey(), entry.getValue());
    }

    return generateCall(LoginResponseVo.class);
  }

  /**
   * Logout sends only the session id, and its response is parsed as a basic response.
   */
  public RequestCall<BasicResponseVo> setAsLogout(String session) {
    setApiMethod(Method.LOGOUT);
    putParam(PARAM_KEY_SESSION, session);
    return generateCall(BasicResponseVo.class);
  }

}

package com.zalvono.lib.webapi.request;

import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiDesktopTimeout extends ApiRequest {
  private static final String API_NAME = "SYNO.Core.Desktop.Timeout";
  private static final String METHOD_NAME_CHECK = "check";

  private enum Method implements ApiRequest.Method {
    CHECK(METHOD_NAME_CHECK),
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

  public ApiDesktopTimeout() {
    super(API_NAME);
  }

  /**
   * Sends only the check method with no parameters. The reply is parsed as BasicResponseVo.
   */
  public RequestCall<BasicResponseVo> setAsCheck() {
    setApiMethod(Method.CHECK);
    return generateCall(BasicResponseVo.class);
  }
}

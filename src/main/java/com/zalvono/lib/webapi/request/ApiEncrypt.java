package com.zalvono.lib.webapi.request;

import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.EncryptionGetInfoResponseVo;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiEncrypt extends ApiRequest {

  private static final String API_NAME    = "SYNO.API.Encryption";

  private static final String SZ_GET_INFO = "getinfo";

  private enum Method implements ApiRequest.Method {
    GET_INFO(SZ_GET_INFO),;

    private String value;

    Method(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  public ApiEncrypt() {
    super(API_NAME);
  }

  /**
   * Sends only the getinfo method with no parameters. The reply is parsed as
   * EncryptionGetInfoResponseVo.
   */
  public RequestCall<EncryptionGetInfoResponseVo> setAsGetInfo() {
    setApiMethod(Method.GET_INFO);
    return generateCall(EncryptionGetInfoResponseVo.class);
  }



}

/*
 * Builds the info API's query request and sets the query param either to all or to this API's own
 * name; both forms use the query method and parse the reply as an ApiResponseVo.
 */
package com.zalvono.lib.webapi.request;

import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.ApiResponseVo;

/*
 * Warning:
 *   Don't try to add member variables.
 *   The design is only for creating new instance other that reusing.
 */
public class ApiInfo extends ApiRequest {

  /**
   * Public so that callers can name this API; setAsQuerySelf sends it as the query value.
   */
  public static final String API_NAME         = "SYNO.API.Info";

  private static final String METHOD_NAME_QUERY          = "query";

  private static final String PARAM_KEY_QUERY            = "query";

  private static final String PARAM_KEY_QUERY__VALUE_ALL = "all";

  private enum Method implements ApiRequest.Method {
    QUERY(METHOD_NAME_QUERY),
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

  public ApiInfo() {
    super(API_NAME, false);
  }

  public RequestCall<ApiResponseVo> setAsQuery() {
    setApiMethod(Method.QUERY);
    putParam(PARAM_KEY_QUERY, PARAM_KEY_QUERY__VALUE_ALL);
    return generateCall(ApiResponseVo.class);
  }

  public RequestCall<ApiResponseVo> setAsQuerySelf() {
    setApiMethod(Method.QUERY);
    // The query value here is this API's own name, where setAsQuery sends all.
    putParam(PARAM_KEY_QUERY, ApiInfo.API_NAME);
    return generateCall(ApiResponseVo.class);
  }
}

/*
 * Bundles several ApiRequests into one compound request. setAsRequest records the list and the
 * stop-on-error flag. Each time the JSON body or the HTTP request body is generated, the compound
 * param is rebuilt from the JSON of every sub-request, built against the same work environment.
 */
package com.zalvono.lib.webapi.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.RequestBody;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.CompoundResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ApiCompound extends ApiRequest {
  private static final String API_NAME = "SYNO.Entry.Request";

  private static final String METHOD_NAME_REQUEST = "request";

  private static final String PARAM_KEY__COMPOUND = "compound";
  private static final String PARAM_KEY__STOP_WHEN_ERROR = "stop_when_error";

  /**
   * Holds references to the sub-requests, not copies; each call to setAsRequest replaces the
   * previous list.
   */
  private List<ApiRequest> mRequestList = new ArrayList<ApiRequest>();

  private enum Method implements ApiRequest.Method {
    REQUEST(METHOD_NAME_REQUEST),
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

  public ApiCompound() {
    super(API_NAME);
  }

  public RequestCall<CompoundResponseVo> setAsRequest(List<ApiRequest> requestList) {
    // Sends stop_when_error as false.
    return setAsRequest(requestList, false);
  }

  public RequestCall<CompoundResponseVo> setAsRequest(List<ApiRequest> requestList, boolean stopWhenError) {
    setApiMethod(Method.REQUEST);

    putParam(PARAM_KEY__STOP_WHEN_ERROR, stopWhenError);

    mRequestList.clear();
    mRequestList.addAll(requestList);

    return generateCall(CompoundResponseVo.class);
  }

  private void prepareCompound(WorkEnvironment workEnvironment) {
    // The old compound value is removed first so that a rebuilt list never mixes with one from an
    // earlier generation.
    removeParam(PARAM_KEY__COMPOUND);

    List<JsonElement> jsonRequestList = new ArrayList<JsonElement>();
    for (ApiRequest apiRequest : mRequestList) {
      // A nested ApiCompound runs its own prepareCompound here, so compounds can contain
      // compounds.
      JsonObject jsonRequest = apiRequest.generateJsonObject(workEnvironment);
      jsonRequestList.add(jsonRequest);
    }
    putParam(PARAM_KEY__COMPOUND, jsonRequestList);
  }

  @Override
  protected JsonObject generateJsonObject(WorkEnvironment workEnvironment) {
    prepareCompound(workEnvironment);
    return super.generateJsonObject(workEnvironment);
  }

  @Override
  public RequestBody generateRequest(WorkEnvironment workEnvironment) {
    // Both generate paths rebuild the compound, so changes made to sub-requests after setAsRequest
    // are reflected.
    prepareCompound(workEnvironment);
    return super.generateRequest(workEnvironment);
  }
}

/*
 * Turns SNS requests into okhttp request bodies: the generic method takes the request out of a
 * call and passes it to the inherited generateRequestBody, while both overrides write the
 * request's action under the "action" key before the superclass writes its own fields.
 */
package com.zalvono.sylib.syapi.sns.request;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.zalvono.sylib.syapi.request.AbstractRequestInterpreter;
import com.zalvono.sylib.syapi.sns.response.SnsResponseVo;
import com.zalvono.lib.webapi.net.SynoMultipartBuilder;

public class SnsRequestIntepreter extends AbstractRequestInterpreter<SnsRequest> {
    private static final String KEY_ACTION = "action";

    /**
     * The response type is not used here; it only keeps the call's type parameters consistent.
     */
    public <RequestParamsType extends SnsRequest, ResponseType extends SnsResponseVo> RequestBody
            generateRequestBody(SnsRequestCall<RequestParamsType, ResponseType> requestCall) {

        RequestParamsType requestParamsType = requestCall.getRequest();
        RequestBody requestBody = generateRequestBody(requestParamsType);

        return requestBody;
    }

    @Override
    protected void writeRequestToSynoMultipartBuilder(SynoMultipartBuilder multipartBuilder, SnsRequest requestParamsType) {
        // The action is added first, ahead of the inherited fields.
        multipartBuilder.addFormDataPart(KEY_ACTION, requestParamsType.getAction());
        super.writeRequestToSynoMultipartBuilder(multipartBuilder, requestParamsType);
    }

    @Override
    protected void writeRequestToFormEncodingBuilder(FormEncodingBuilder formEncodingBuilder, SnsRequest requestParamsType) {
        formEncodingBuilder.add(KEY_ACTION, requestParamsType.getAction());
        super.writeRequestToFormEncodingBuilder(formEncodingBuilder, requestParamsType);
    }
}

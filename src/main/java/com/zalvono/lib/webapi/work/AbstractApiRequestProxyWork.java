/*
 * Forwards request building, response saving, response handling and clearing to the work returned
 * by getBaseWork. The request call this work sends is the one the base work builds. Each saved
 * response is kept both here and in the base work.
 */
package com.zalvono.lib.webapi.work;

import androidx.annotation.NonNull;

import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public abstract class AbstractApiRequestProxyWork<Result> extends AbstractApiRequestWork<Result, BasicResponseVo> {

    public AbstractApiRequestProxyWork(@NonNull WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }

    @NonNull
    protected abstract AbstractApiRequestWork getBaseWork();

    @Override
    protected RequestCall onPrepareRequestCall() {
        return getBaseWork().onPrepareRequestCall();
    }

    @Override
    protected void onHandleResponse(BasicResponseVo responseVo) {
        getBaseWork().onHandleResponse(responseVo);
    }

    @Override
    protected void clearResponse() {
        super.clearResponse();
        getBaseWork().clearResponse();
    }

    @Override
    protected void clearException() {
        super.setException(null);
        getBaseWork().clearException();
    }

    @Override
    protected void saveResponse(BasicResponseVo responseVo) {
        super.saveResponse(responseVo);
        getBaseWork().saveResponse(responseVo);
    }
}

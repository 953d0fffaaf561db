/*
 * Queries ApiInfo for the server's API descriptions without needing a login. It wraps each
 * returned ApiVo in an Api under the same key and hands the resulting map to the ApiManager of the
 * shared WorkEnvironment.
 */
package com.zalvono.lib.webapi.work;

import com.zalvono.lib.webapi.net.Api;
import com.zalvono.lib.webapi.net.ApiManager;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiInfo;
import com.zalvono.lib.webapi.vos.ApiVo;
import com.zalvono.lib.webapi.vos.response.ApiResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for fetching the api working detail parameter with the ApiInfo request.
 */
public class WebApiFetchWork<Result> extends AbstractApiRequestWork<Result, ApiResponseVo>{

    public WebApiFetchWork(WorkEnvironment workEnvironment) {
        super(workEnvironment);
    }
    
    @Override
    protected boolean dependsOnLogin() {
        return false;
    }

    @Override
    protected RequestCall<ApiResponseVo> onPrepareRequestCall() {
        ApiInfo api = new ApiInfo();
        return api.setAsQuery();
    }
    
    @Override
    protected void onHandleResponse(ApiResponseVo response) {
        // A null response leaves the ApiManager untouched; otherwise the whole new map is passed
        // at once to setKnownAPIs.
        if (response != null) {
            Map<String, Api> apis = new HashMap<String, Api>();
            Map<String, ApiVo> data = response.getData();
            // getData must not be null here; an empty data map yields an empty known-API map.
            for (String key : data.keySet()) {
                Api api = new Api(data.get(key));
                apis.put(key, api);
            }
            
            WorkEnvironment workEnvironment = getWorkEnvironment();
            ApiManager apiManager = workEnvironment.getApiManager();
            apiManager.setKnownAPIs(apis);
        }
    }

}

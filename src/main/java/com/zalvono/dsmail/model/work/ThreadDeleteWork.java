/*
 * Sends one request that deletes a set of threads. The constructor copies the ids, and
 * onPrepareRequestCall hands them to the ApiThread delete call.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThreadDeleteWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mIdList;

    public ThreadDeleteWork(WorkEnvironment workEnvironment, List<Long> idList) {

        super(workEnvironment);

        // A copy, so later changes to the caller's list do not change which threads are deleted; a
        // null list throws here.
        mIdList = new ArrayList<>(idList);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        RequestCall<BasicResponseVo> apiRequestCall = new ApiThread()
                .setAsDelete(mIdList);

        return apiRequestCall;
    }
}

/*
 * Sends one request that adds a set of labels to a set of threads. The constructor copies both
 * lists, and onPrepareRequestCall hands them to the ApiThread add-label call.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThreadAddLabelWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mIdList;
    private List<Integer> mLabelIdList;

    public ThreadAddLabelWork(WorkEnvironment workEnvironment, List<Long> idList, List<Integer> labelIdList) {

        super(workEnvironment);

        // Copies keep the request independent of later changes to the caller's lists; either list
        // being null throws here.
        mIdList = new ArrayList<>(idList);
        mLabelIdList = new ArrayList<>(labelIdList);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        RequestCall<BasicResponseVo> apiRequestCall = new ApiThread()
                .setAsAddLabel(mIdList, mLabelIdList);

        return apiRequestCall;
    }
}

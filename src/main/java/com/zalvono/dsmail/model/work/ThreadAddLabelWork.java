package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.sylib.syapi.webapi.net.ApiRequestCall;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds every label in labelIdList to every thread in idList with one request.
 */
public class ThreadAddLabelWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mIdList;
    private List<Integer> mLabelIdList;

    public ThreadAddLabelWork(WorkEnvironment workEnvironment, List<Long> idList, List<Integer> labelIdList) {

        super(workEnvironment);

        // Both lists are copied, so ThreadChangeLabelWork can pass the same thread list here and
        // to ThreadRemoveLabelWork.
        mIdList = new ArrayList<>(idList);
        mLabelIdList = new ArrayList<>(labelIdList);
    }

    @Override
    protected ApiRequestCall<BasicResponseVo> onPrepareRequestCall() {

        ApiRequestCall<BasicResponseVo> apiRequestCall = new ApiThread()
                .setAsAddLabel(mIdList, mLabelIdList);

        return apiRequestCall;
    }
}

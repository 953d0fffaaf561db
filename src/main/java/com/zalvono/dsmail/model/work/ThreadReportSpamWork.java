/*
 * Sends one request that reports a set of threads as spam, or not, depending on the stored flag.
 * The constructor keeps a copy of the ids and the flag, and onPrepareRequestCall hands both to the
 * ApiThread report-spam call.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiThread;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ThreadReportSpamWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mIdList;
    private boolean mReportAsSpam;

    public ThreadReportSpamWork(WorkEnvironment workEnvironment, List<Long> idList, boolean reportAsSpam) {

        super(workEnvironment);

        // A copy, so later changes to the caller's list do not change which threads are reported;
        // a null list throws here.
        mIdList = new ArrayList<>(idList);
        mReportAsSpam = reportAsSpam;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        RequestCall<BasicResponseVo> apiRequestCall = new ApiThread()
                .setAsReportSpam(mIdList, mReportAsSpam);

        return apiRequestCall;
    }
}

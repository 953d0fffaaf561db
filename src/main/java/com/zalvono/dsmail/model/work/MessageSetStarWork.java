/*
 * Sends one request that stars or unstars a set of messages. The constructor keeps a copy of the
 * ids and the flag, and onPrepareRequestCall hands both to the ApiMessage set-star call.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMessage;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageSetStarWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mMessageIdList;
    private boolean mStar;

    public MessageSetStarWork(WorkEnvironment workEnvironment, List<Long> messageIdList, boolean star) {

        super(workEnvironment);

        // A copy, so the caller can reuse or change its list without affecting the request; a null
        // list throws here.
        mMessageIdList = new ArrayList<>(messageIdList);
        mStar = star;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        RequestCall<BasicResponseVo> apiRequestCall = new ApiMessage()
                .setAsSetStar(mMessageIdList, mStar);

        return apiRequestCall;
    }
}

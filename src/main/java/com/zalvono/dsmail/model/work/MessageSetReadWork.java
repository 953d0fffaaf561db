/*
 * Sends one request that marks a set of messages as read or unread. The constructor keeps a copy
 * of the ids and the flag, and onPrepareRequestCall hands both to the ApiMessage set-read call.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMessage;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageSetReadWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mMessageIdList;
    private boolean mRead;

    public MessageSetReadWork(WorkEnvironment workEnvironment, List<Long> messageIdList, boolean read) {

        super(workEnvironment);

        // A copy, so the caller can reuse or change its list without affecting the request; a null
        // list throws here.
        mMessageIdList = new ArrayList<>(messageIdList);
        mRead = read;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        RequestCall<BasicResponseVo> apiRequestCall = new ApiMessage()
                .setAsSetRead(mMessageIdList, mRead);

        return apiRequestCall;
    }
}

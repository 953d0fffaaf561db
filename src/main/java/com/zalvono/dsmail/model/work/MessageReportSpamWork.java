/*
 * Sends one request that reports a set of messages in a mailbox as spam, or not, depending on the
 * stored flag. The constructor stores its arguments in fields, and onPrepareRequestCall passes the
 * ids, the mailbox id and the flag to the ApiMessage report-spam call.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMessage;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageReportSpamWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    private List<Long> mIdList;
    private int mMailboxId;
    private boolean mReportAsSpam;

    public MessageReportSpamWork(WorkEnvironment workEnvironment, List<Long> idList, int mailboxId,
            boolean reportAsSpam) {

        super(workEnvironment);

        // Takes a copy of the caller's list, so later changes to that list do not alter the ids
        // sent; a null list throws a NullPointerException here.
        mIdList = new ArrayList<>(idList);
        mMailboxId = mailboxId;
        mReportAsSpam = reportAsSpam;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {

        RequestCall<BasicResponseVo> apiRequestCall = new ApiMessage()
                .setAsReportSpam(mIdList, mMailboxId, mReportAsSpam);

        return apiRequestCall;
    }
}

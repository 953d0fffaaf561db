/*
 * Deletes one or more drafts by id in a single delete request, with no result of its own.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiDraft;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * DraftDiscardWork is used to delete exist draft.
 */
public class DraftDiscardWork<Result> extends BaseMailClientApiRequestWork<Result, BasicResponseVo> {

    /**
     * Filled by the constructors with either one id or every id from a given list; the caller's
     * list itself is not kept, only its elements are added.
     */
    private List<Long> mDraftIdList = new ArrayList<>();

    public DraftDiscardWork(WorkEnvironment environment, long draftId) {
        super(environment);
        mDraftIdList.add(draftId);
    }

    public DraftDiscardWork(WorkEnvironment environment, List<Long> draftIdList) {
        super(environment);
        mDraftIdList.addAll(draftIdList);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        // Every collected id goes into the same delete call.
        return new ApiDraft().setAsDelete(mDraftIdList);
    }
}

/*
 * Deletes the labels with the given ids in one delete request.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiLabel;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LabelDeleteWork extends BaseMailClientApiRequestWork<Object, BasicResponseVo> {
    private List<Integer> mLabelIdList;

    public LabelDeleteWork(WorkEnvironment environment, List<Integer> labelIdList) {
        super(environment);
        // Copied into a new ArrayList, so later changes to the caller's list do not alter the ids
        // sent.
        mLabelIdList = new ArrayList<>(labelIdList);
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        return new ApiLabel().setAsDelete(mLabelIdList);
    }
}

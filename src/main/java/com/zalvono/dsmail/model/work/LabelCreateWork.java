/*
 * Creates a label with a name and color and keeps the id returned by the server, which is read
 * through getResultLabelId rather than through the status result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.LabelColor;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiLabel;
import com.zalvono.dsmail.net.vos.response.LabelCreateVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class LabelCreateWork extends BaseMailClientApiRequestWork<Object, LabelCreateVo> {
    private String mLabelName;
    private LabelColor mLabelColor;
    /**
     * Stays 0 until a response is handled, then holds the server's id.
     */
    private int mResultLabelId = 0;

    public LabelCreateWork(WorkEnvironment environment,String labelName,LabelColor labelColor) {
        super(environment);
        mLabelName = labelName;
        mLabelColor = labelColor;
    }

    @Override
    protected RequestCall<LabelCreateVo> onPrepareRequestCall() {
        return new ApiLabel().setAsCreate(mLabelName,mLabelColor);
    }

    @Override
    protected void onHandleResponse(LabelCreateVo vo) {
        mResultLabelId = vo.getId();
    }

    public int getResultLabelId() {
        return mResultLabelId;
    }
}

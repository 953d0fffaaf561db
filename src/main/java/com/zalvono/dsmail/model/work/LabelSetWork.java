/*
 * Renames and recolors an existing label, identified by its id, in one request, and produces no
 * result beyond the request's own status.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.LabelColor;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiLabel;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

public class LabelSetWork extends BaseMailClientApiRequestWork<Object, BasicResponseVo>{
    private int mLabelId;
    private String mName;
    private LabelColor mLabelColor;

    public LabelSetWork(WorkEnvironment environment, int labelId, String name,LabelColor labelColor ) {
        super(environment);
        mLabelId = labelId;
        mName = name;
        mLabelColor = labelColor;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        // Sends the id, name and color together in one set call.
        return new ApiLabel().setAsSet(mLabelId, mName,mLabelColor);
    }
}

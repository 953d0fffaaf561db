/*
 * Fetches the full label list, optionally with unread counts, converts each LabelVo into a Label
 * and hands the whole list to the signed-in user's LabelManager. The manager is looked up once at
 * construction, so if no user component exists at that point, the response is ignored.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.injection.component.UserComponent;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.runtime.LabelManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiLabel;
import com.zalvono.dsmail.net.vos.member.LabelVo;
import com.zalvono.dsmail.net.vos.response.LabelListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LabelFetchAndUpdateWork extends BaseMailClientApiRequestWork<Object, LabelListResponseVo> {

    private LabelManager mLabelManager;
    /**
     * Unread counts are requested unless the two-argument constructor passes false.
     */
    private boolean mIsWithUnreadCount = true;

    public LabelFetchAndUpdateWork(WorkEnvironment environment) {
        super(environment);
        setupLabelManager();
    }

    public LabelFetchAndUpdateWork(WorkEnvironment environment, boolean withUnreadCount) {
        super(environment);
        mIsWithUnreadCount = withUnreadCount;
        setupLabelManager();
    }

    private void setupLabelManager() {
        App app = App.getInstance();
        UserComponent userComponent = app.getUserComponent();

        // Leaves the manager null when no user is available, and the response handler checks for
        // that before storing.
        if(userComponent != null) {
            mLabelManager = userComponent.labelManager();
        }
    }

    @Override
    protected RequestCall<LabelListResponseVo> onPrepareRequestCall() {
        return new ApiLabel().setAsList(mIsWithUnreadCount);
    }

    @Override
    protected void onHandleResponse(LabelListResponseVo vo) {
        // Both a success flag and a manager are required; a failed response or a missing manager
        // leaves the stored labels untouched.
        if (vo.isSuccess() && mLabelManager != null) {
            List<LabelVo> labelVoList = vo.getLabelList();
            List<Label> labelList = new ArrayList<>();
            for (LabelVo labelVo : labelVoList) {
                labelList.add(new Label(labelVo));
            }

            // update label list
            mLabelManager.updateLabelList(labelList);
        }
    }
}

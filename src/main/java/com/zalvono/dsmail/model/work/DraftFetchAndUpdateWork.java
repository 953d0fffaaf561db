/*
 * Fetches a single draft by id and pushes the returned messages into the shared DataSetManager,
 * wrapping the id in a one-element list for the get request. An empty response list is treated as
 * a draft that is gone and is reported as a draft-not-exist web API error instead of updating
 * anything.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiBaseMailClientRequest;
import com.zalvono.dsmail.net.request.ApiDraft;
import com.zalvono.dsmail.net.vos.member.MessageVo;
import com.zalvono.dsmail.net.vos.response.DraftGetResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DraftFetchAndUpdateWork <Result> extends BaseMailClientApiRequestWork<Result, DraftGetResponseVo>{

    private long mMessageId;
    /**
     * Collects every Message built from the response, and the whole list is handed to the
     * DataSetManager in one update call.
     */
    private List<Message> mResultMessageList = new ArrayList<>();
    private DataSetManager mDataSetManager;

    public DraftFetchAndUpdateWork(WorkEnvironment environment, DataSetManager dataSetManager, long draftId) {
        super(environment);
        mDataSetManager = dataSetManager;
        mMessageId = draftId;
    }

    @Override
    protected RequestCall<DraftGetResponseVo> onPrepareRequestCall() {
        List<Long> draftIdList = new ArrayList<>();
        draftIdList.add(mMessageId);

        return new ApiDraft().setAsGet(draftIdList);
    }

    @Override
    protected void onHandleResponse(DraftGetResponseVo vo) {
        List<MessageVo> voList = vo.getMessageList();
        // For example, a response with one MessageVo yields one Message and one update call, while
        // a response with none skips the update and reports the error.
        if (voList.size() > 0) {
            for (MessageVo msgVo : voList) {
                Message message = new Message(msgVo);
                mResultMessageList.add(message);
            }
            mDataSetManager.updateMessageList(mResultMessageList);
        } else {
            // draft no longer exists
            notifyWebApiError(ApiBaseMailClientRequest.ERROR_DRAFT_NOT_EXIST);
        }
    }
}

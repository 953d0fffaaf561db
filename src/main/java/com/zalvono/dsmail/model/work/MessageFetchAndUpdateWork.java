/*
 * Fetches one message by id and writes the returned messages into the DataSetManager. Truncated
 * content is asked for only when the caller wants it and the server's message API reports version
 * 2 or later. An empty message list in the response is reported as a message-not-exist API error.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiBaseMailClientRequest;
import com.zalvono.dsmail.net.request.ApiMessage;
import com.zalvono.dsmail.net.vos.member.MessageVo;
import com.zalvono.dsmail.net.vos.response.MessageGetResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageFetchAndUpdateWork<Result> extends BaseMailClientApiRequestWork<Result, MessageGetResponseVo> {
    private DataSetManager mDataSetManager;
    /**
     * Collects only the messages without a failure flag and is the list passed to the
     * DataSetManager.
     */
    private List<Message> mResultMessageList = new ArrayList<Message>();
    private long mMessageId;
    private boolean mIsWithBodyPreview;
    private boolean mToTryTruncated;

    public MessageFetchAndUpdateWork(WorkEnvironment workEnvironment, DataSetManager dataSetManager, long messageId, boolean withTruncate) {
        super(workEnvironment);
        mDataSetManager = dataSetManager;
        mMessageId = messageId;
        // Fixed to false by the constructor, so the request never asks for a body preview.
        mIsWithBodyPreview = false;
        mToTryTruncated = withTruncate;
    }

    @Override
    protected RequestCall<MessageGetResponseVo> onPrepareRequestCall() {
        List<Long> messageIdList = new ArrayList<Long>();
        messageIdList.add(mMessageId);

        ApiMessage api = new ApiMessage();
        boolean isTruncateSupported = false;
        // If the API is not registered, NoApiException is caught and truncation stays off, so the
        // request still goes out untruncated.
        try {
            // Truncated fetching needs API version 2 or later.
            isTruncateSupported = getWorkEnvironment().getApiManager().fetchAPI(api.getApiName()).getMaxVersion() >= 2;

        } catch (NoApiException e) {
            e.printStackTrace();
        }

        RequestCall<MessageGetResponseVo> requestCall =
                api.setAsGet(messageIdList, (isTruncateSupported && mToTryTruncated), mIsWithBodyPreview);
        return requestCall;
    }

    @Override
    protected void onHandleResponse(MessageGetResponseVo messageGetResponseVo) {
        List<MessageVo> messageVoList = messageGetResponseVo.getMessageList();
        // An empty list raises the not-exist error instead of updating the data set.
        if (!messageVoList.isEmpty()) {
            for (MessageVo messageVo : messageVoList) {
                // Entries flagged as failed are dropped; if every entry failed, the data set is
                // still updated with an empty list.
                if (!messageVo.hasFail()) {
                    Message message = new Message(messageVo);
                    mResultMessageList.add(message);
                }
            }
            mDataSetManager.updateMessageList(mResultMessageList);
        } else {
            notifyWebApiError(ApiBaseMailClientRequest.ERROR_MESSAGE_NOT_EXIST);
        }
    }
}

/*
 * Fetches the given message ids from the server, turns each entry without a failure flag into a
 * Message, and updates each one in local storage through MessageUtils. The converted messages stay
 * available from getResultMessageList.
 */
package com.zalvono.dsmail.model.work;

import android.content.Context;

import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiMessage;
import com.zalvono.dsmail.net.vos.member.MessageVo;
import com.zalvono.dsmail.net.vos.response.MessageGetResponseVo;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageFetchWork<Result> extends BaseMailClientApiRequestWork<Result, MessageGetResponseVo> {
    private List<Long> mMessageIdList;
    private List<Message> mResultMessageList;

    public MessageFetchWork(WorkEnvironment workEnvironment, List<Long> messageIdList) {
        super(workEnvironment);
        mResultMessageList = new ArrayList<Message>();
        // Copies the caller's list so later changes to it do not alter the ids requested.
        mMessageIdList = new ArrayList<Long>(messageIdList);
    }

    @Override
    protected RequestCall<MessageGetResponseVo> onPrepareRequestCall() {
        ApiMessage api = new ApiMessage();
        // The second argument is false in every request this work builds.
        RequestCall<MessageGetResponseVo> requestCall = api.setAsGet(mMessageIdList, false);
        return requestCall;
    }

    @Override
    protected void onHandleResponse(MessageGetResponseVo messageGetResponseVo) {
        List<MessageVo> messageVoList = messageGetResponseVo.getMessageList();
        // Entries flagged as failed are skipped, so the result may hold fewer messages than ids
        // requested.
        for (MessageVo messageVo : messageVoList) {
            if (!messageVo.hasFail()) {
                Message aMessage = new Message(messageVo);
                mResultMessageList.add(aMessage);
            }
        }

        Context context = getWorkEnvironment().getContext();
        // Only converted messages are written; failed ids leave local storage unchanged.
        for (Message message : mResultMessageList) {
            MessageUtils.updateMessage(context, message);
        }
    }

    /**
     * Returns the work's own list, so it is empty until a response has been handled.
     */
    public List<Message> getResultMessageList() {
        return mResultMessageList;
    }
}

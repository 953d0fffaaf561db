/*
 * Fetches one message by id from the server and stores it locally: onPrepareRequestCall builds a
 * get request for a one-element id list, and onHandleResponse turns each returned MessageVo into a
 * Message, inserts it through MessageUtils and collects it in the list that getResultMessageList
 * exposes.
 */
package com.zalvono.dsmail.model.work;

import android.content.Context;

import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.net.request.ApiMessage;
import com.zalvono.dsmail.net.vos.member.MessageVo;
import com.zalvono.dsmail.net.vos.response.MessageGetResponseVo;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageFetchAndInsertWork extends AbstractApiRequestWork<Object, MessageGetResponseVo> {
	
	
	private long mMessageId;
	private ApiMessage mRequest;
	private List<Message> mResultMessageList = new ArrayList<Message>();
	
	public MessageFetchAndInsertWork(WorkEnvironment workEnvironment, long messageId) {
		super(workEnvironment);
		mMessageId = messageId;
	}

	
	@Override
	protected RequestCall<MessageGetResponseVo> onPrepareRequestCall() {
		
		// The request takes a list of ids, so the single id is wrapped; the loop below still
		// handles however many messages the response returns.
		List<Long> idList = new ArrayList<Long>();
		idList.add(mMessageId);
		
		mRequest = new ApiMessage();
		return mRequest.setAsGet(idList, true);
	}

	@Override
	protected void onHandleResponse(MessageGetResponseVo responseVo) {
		// Assertions are usually off on Android; the response's type is already checked when this
		// override is called.
		assert (responseVo instanceof MessageGetResponseVo);
		
		Context context = getContext();
		List<MessageVo> messageVoList = responseVo.getMessageList();
		
		for (MessageVo messageVo : messageVoList) {
			Message message = new Message(messageVo);
			MessageUtils.insertMessage(context, message);
			mResultMessageList.add(message);
		}
		
	}

	
	/**
	 * Returns the live list itself, which stays empty until onHandleResponse has run.
	 */
	public List<Message> getResultMessageList() {
		return mResultMessageList;
	}
	

}

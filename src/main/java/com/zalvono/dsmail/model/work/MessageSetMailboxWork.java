/*
 * Builds one request that moves the copied id list to a single mailbox; it sets no result of its
 * own and reads nothing from the answer.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.net.request.ApiMessage;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the listed messages to the mailbox with the given ID.
 */
public class MessageSetMailboxWork<Result> extends AbstractApiRequestWork<Result, BasicResponseVo> {
    /**
     * Snapshot taken in the constructor; an empty list is sent as is, since no check is made.
     */
    private List<Long> mMessageIdList;
    /**
     * Target mailbox id, passed unchanged to ApiMessage.setAsSetMailbox.
     */
    private int mMailboxId;

    /**
     * Constructor.
     * @param environment    The work environment instance.
     * @param messageIdList  The list of message ID to move.
     * @param mailbox        The ID of the target mailbox.
     */
    public MessageSetMailboxWork(WorkEnvironment environment, List<Long> messageIdList, int mailbox) {
        super(environment);
        // Copies the list so later changes by the caller do not alter the request; a null list
        // throws NullPointerException.
        mMessageIdList = new ArrayList<>(messageIdList);
        mMailboxId = mailbox;
    }

    @Override
    protected RequestCall<BasicResponseVo> onPrepareRequestCall() {
        return new ApiMessage()
                .setAsSetMailbox(mMessageIdList, mMailboxId);
    }

}

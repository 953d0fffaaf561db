/*
 * Deletes a set of messages and drafts as one compound work by handing it two request works: one
 * moves the messages into the trash mailbox and one discards the drafts. The constructor copies
 * both ID lists, and onPrepareRequestWorkList builds the two requests from those copies when the
 * compound work asks for them.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.lib.webapi.work.AbstractApiCompoundWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MessageDeleteWork extends AbstractApiCompoundWork {
    private List<Long> mMessageIdList;
    private List<Long> mDraftIdList;

    /**
     * Constructor.
     * @param environment    The work environment instance.
     * @param messageIdList  The list of message ID to delete.
     * @param draftIdList    The list of draft ID to delete.
     */
    public MessageDeleteWork(WorkEnvironment environment, List<Long> messageIdList, List<Long> draftIdList) {
        super(environment);
        // Copying means later edits to the caller's lists do not change what gets deleted; a null
        // list throws NullPointerException here.
        mMessageIdList = new ArrayList<>(messageIdList);
        mDraftIdList = new ArrayList<>(draftIdList);
    }

    @Override
    protected List<AbstractApiRequestWork> onPrepareRequestWorkList() {
        final WorkEnvironment environment = getWorkEnvironment();
        @SuppressWarnings("rawtypes")
        AbstractApiRequestWork msgWork = new MessageSetMailboxWork(environment, mMessageIdList, MailboxInfo.TRASH.getId());
        @SuppressWarnings("rawtypes")
        AbstractApiRequestWork draftWork = new DraftDiscardWork(environment, mDraftIdList);

        // Both works are added even when their ID list is empty, with the mailbox move ahead of
        // the draft discard.
        List<AbstractApiRequestWork> works = new ArrayList<>();
        works.add(msgWork);
        works.add(draftWork);
        return works;
    }

}

/*
 * Reuses ThreadSetMailboxAction for everything local and for undo, passing Junk or the Inbox as
 * the target. It swaps only the server request, replacing it with a report-spam request on the
 * thread ids.
 */
package com.zalvono.dsmail.model.sync;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.work.ThreadReportSpamWork;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports threads as spam (their mails go to Junk) or as not spam (their mails in Junk go back to
 * the Inbox); the way back returns each mail to its mailbox.
 */
public class ThreadReportSpamAction extends ThreadSetMailboxAction {
    @SerializedName("is_spam")
    private boolean mIsSpam;

    private ThreadReportSpamAction(List<Long> threadIdList, List<MessageBase> messageList, boolean isSpam) {
        // The mailbox follows isSpam, and the inherited mMailboxId is serialized as well as
        // mIsSpam.
        super(threadIdList, messageList, isSpam ? MailboxInfo.JUNK.getId() : MailboxInfo.INBOX.getId());
        mIsSpam = isSpam;
    }

    public static ThreadReportSpamAction generateInstance(List<MessageThreadPreview> threadList, boolean isSpam) {
        List<MessageBase> messageList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            for (MessageBase message : thread.getUnmergedMessageList()) {
                // Drafts never move. Reporting spam takes every other message; reporting not spam
                // takes only the junk ones, so a thread's Inbox mails are not moved and undo
                // leaves them alone.
                if (!message.isDraft() && (isSpam || message.isJunk())) {
                    messageList.add(message);
                }
            }
        }
        return new ThreadReportSpamAction(getThreadIdList(threadList), messageList, isSpam);
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        return new ThreadReportSpamWork<>(workEnvironment, mThreadIdList, mIsSpam);
    }
}

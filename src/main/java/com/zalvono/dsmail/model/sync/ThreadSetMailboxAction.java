/*
 * Keeps the thread ids and target mailbox for the server, and hands the non-draft messages of
 * those threads to an inner MessageSetMailboxAction. The local change, the list event and the
 * whole undo path are passed through to that inner action. The constructor is protected so
 * subclasses such as ThreadReportSpamAction can choose the messages and mailbox. The static
 * factories build the message list from the threads and always drop drafts first.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent;
import com.zalvono.dsmail.model.work.ThreadMoveMailboxWork;
import com.zalvono.dsmail.providers.util.ThreadUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Moves whole threads to a mailbox (archive, move, delete to the Trash): on the server in one
 * request, locally message by message so that the way back returns each message to its own
 * mailbox. Drafts stay where they are.
 */
public class ThreadSetMailboxAction extends SyncAction {
    @SerializedName("id_list")
    protected List<Long> mThreadIdList = new ArrayList<>();

    @SerializedName("mailbox_id")
    protected int mMailboxId;

    /**
     * Transient, so Gson writes only the thread ids and mailbox id, and the per-message detail
     * lives only in memory.
     */
    private transient MessageSetMailboxAction mMessageAction;

    protected ThreadSetMailboxAction(List<Long> threadIdList, List<MessageBase> messageList, int mailboxId) {
        mThreadIdList.addAll(threadIdList);
        mMailboxId = mailboxId;
        mMessageAction = MessageSetMailboxAction.generateInstance_ByMessageList(messageList, mailboxId);
    }

    /**
     * The thread of the message, as the store keeps it.
     */
    public static ThreadSetMailboxAction generateInstance(Context context, MessageBase message, int mailboxId) {
        // The store's thread gives every message of the thread. If the store has no such thread,
        // null comes back and the message's own getAllMessageList is used instead; either way,
        // only this message's thread id is sent.
        MessageThreadPreview thread = ThreadUtils.queryMessageThreadPreviewByThreadId(context, message.getThreadId());
        List<? extends MessageBase> messageList = thread != null ? thread.getUnmergedMessageList() : message.getAllMessageList();
        return new ThreadSetMailboxAction(Collections.singletonList(message.getThreadId()), filterMails(messageList), mailboxId);
    }

    public static ThreadSetMailboxAction generateInstance(List<MessageThreadPreview> threadList, int mailboxId) {
        List<MessageBase> messageList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            // getUnmergedMessageList gives each message separately, so each can later return to
            // its own mailbox.
            messageList.addAll(thread.getUnmergedMessageList());
        }
        return new ThreadSetMailboxAction(getThreadIdList(threadList), filterMails(messageList), mailboxId);
    }

    /**
     * Package-private so ThreadDeleteAction and ThreadReportSpamAction build their id lists the
     * same way. It keeps the threads' order and any duplicates.
     */
    static List<Long> getThreadIdList(List<MessageThreadPreview> threadList) {
        List<Long> threadIdList = new ArrayList<>();
        for (MessageThreadPreview thread : threadList) {
            threadIdList.add(thread.getId());
        }
        return threadIdList;
    }

    /**
     * Returns a new list and leaves the input unchanged. An empty input gives an empty list.
     */
    private static List<MessageBase> filterMails(List<? extends MessageBase> messageList) {
        List<MessageBase> mailList = new ArrayList<>();
        for (MessageBase message : messageList) {
            if (!message.isDraft()) {
                mailList.add(message);
            }
        }
        return mailList;
    }

    @Override
    protected void doLocalSync(Context context) {
        mMessageAction.doLocalSync(context);
    }

    @Override
    public CacheDataSetActionEvent generateDataChangedEvent() {
        return mMessageAction.generateDataChangedEvent();
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        // Unlike the local side, the server gets one request for the whole threads, not for the
        // filtered messages.
        return new ThreadMoveMailboxWork<>(workEnvironment, mThreadIdList, mMailboxId);
    }

    @Override
    protected void undoLocalSync(Context context) {
        mMessageAction.undoLocalSync(context);
    }

    @Override
    public CacheDataSetActionEvent generateUndoDataChangedEvent() {
        return mMessageAction.generateUndoDataChangedEvent();
    }

    @Override
    public AbstractApiRequestWork generateRemoteUndoSyncWork(WorkEnvironment workEnvironment) {
        return mMessageAction.generateRemoteUndoSyncWork(workEnvironment);
    }

    @Override
    public boolean mayAffectMailboxCount() {
        return true;
    }

    @Override
    public boolean mayAffectLabelCount() {
        return true;
    }
}

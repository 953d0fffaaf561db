/*
 * Splits the given messages into drafts, which are deleted from the local store at once, and
 * mails, which go to an inner MessageSetMailboxAction that moves them to the Trash. The local
 * change, the list event and the whole undo path build on that inner action. The server gets one
 * request carrying both the mail ids and the draft ids. Only the Trash move has a way back, so
 * undoing leaves the deleted drafts gone.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent;
import com.zalvono.dsmail.model.datachanged.CompoundCacheDataSetActionEvent;
import com.zalvono.dsmail.model.datachanged.DraftDeletedEvent;
import com.zalvono.dsmail.model.work.MessageDeleteWork;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Deletes messages: mails go to the Trash (the way back returns each to its mailbox), drafts are
 * discarded for good.
 */
public class MessageDeleteAction extends SyncAction {
    @SerializedName("id_list")
    private List<Long> mIdList = new ArrayList<>();

    @SerializedName("draft_id_list")
    private List<Long> mDraftIdList = new ArrayList<>();

    /**
     * Kept beside mDraftIdList at the same index for the DraftDeletedEvent. It is transient, like
     * mToTrashAction, so Gson writes neither.
     */
    private transient List<Long> mDraftThreadIdList = new ArrayList<>();
    private transient MessageSetMailboxAction mToTrashAction;

    private MessageDeleteAction(List<? extends MessageBase> messageList) {
        List<MessageBase> toTrashList = new ArrayList<>();
        for (MessageBase message : messageList) {
            if (message.isDraft()) {
                mDraftIdList.add(message.getId());
                mDraftThreadIdList.add(message.getThreadId());
            } else {
                // A mail is expanded to every message in getAllMessageList, so each of them is
                // moved and later returned on its own. A draft is taken as one id.
                toTrashList.addAll(message.getAllMessageList());
            }
        }
        for (MessageBase message : toTrashList) {
            mIdList.add(message.getId());
        }
        // Built even when no mail was given, since doLocalSync and the undo methods call it
        // without a null check.
        mToTrashAction = MessageSetMailboxAction.generateInstance_ByMessageList(toTrashList, MailboxInfo.TRASH.getId());
    }

    public static MessageDeleteAction generateInstance(MessageBase message) {
        return generateInstance_ByMessageList(Collections.singletonList(message));
    }

    public static MessageDeleteAction generateInstance_ByMessageList(List<? extends MessageBase> messageList) {
        return new MessageDeleteAction(messageList);
    }

    @Override
    protected void doLocalSync(Context context) {
        mToTrashAction.doLocalSync(context);
        MessageUtils.deleteMessage(context, mDraftIdList);
    }

    @Override
    public CacheDataSetActionEvent generateDataChangedEvent() {
        CacheDataSetActionEvent toTrashEvent = mToTrashAction.generateDataChangedEvent();
        // With no drafts, the inner action's event is returned alone, with no compound wrapper.
        if (mDraftIdList.isEmpty()) {
            return toTrashEvent;
        }
        // The drafts go first and keep no undo list: the one the lists keep is of the mails.
        DraftDeletedEvent draftDeletedEvent = new DraftDeletedEvent(mDraftIdList, mDraftThreadIdList);
        draftDeletedEvent.setShouldUpdateThreadListForUndo(false);
        return new CompoundCacheDataSetActionEvent(Arrays.asList(draftDeletedEvent, toTrashEvent));
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        // Unlike the local side, the server side is one MessageDeleteWork rather than the inner
        // action's own work.
        return new MessageDeleteWork(workEnvironment, mIdList, mDraftIdList);
    }

    @Override
    protected void undoLocalSync(Context context) {
        // Only the mails come back from the Trash and deleted drafts stay deleted; the undo event
        // and the undo server work below follow the same rule.
        mToTrashAction.undoLocalSync(context);
    }

    @Override
    public CacheDataSetActionEvent generateUndoDataChangedEvent() {
        return mToTrashAction.generateUndoDataChangedEvent();
    }

    @Override
    public AbstractApiRequestWork generateRemoteUndoSyncWork(WorkEnvironment workEnvironment) {
        return mToTrashAction.generateRemoteUndoSyncWork(workEnvironment);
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

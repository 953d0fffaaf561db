/*
 * Sets the read mark on every id of the given messages, merged copies included, in the local
 * store, the open lists and on the server, all from the same mIdList and mIsRead. The constructor
 * also notes which messages start with the other mark. The undo path flips only those back, so a
 * message that was already in the target state keeps it after undo. Only the unread counts are
 * reported as affected.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent;
import com.zalvono.dsmail.model.datachanged.MessageReadChangedEvent;
import com.zalvono.dsmail.model.work.MessageSetReadWork;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Marks messages (each with the copies merged into it) read or unread; the way back marks again
 * the ones whose mark changed.
 */
public class MessageSetReadAction extends SyncAction {
    @SerializedName("id_list")
    private List<Long> mIdList = new ArrayList<>();

    @SerializedName("is_read")
    private boolean mIsRead;

    /**
     * The messages whose mark this action changes.
     */
    private transient List<Long> mChangedIdList = new ArrayList<>();

    /**
     * Example: set read with A already read and B unread. mIdList holds all ids of A and B,
     * mChangedIdList only B's, so undo marks just B unread again. The check reads isRead of the
     * message as given, and its whole id group follows that one answer.
     */
    private MessageSetReadAction(List<? extends MessageBase> messageList, boolean isRead) {
        mIsRead = isRead;
        for (MessageBase message : messageList) {
            mIdList.addAll(message.getAllIdList());
            if (message.isRead() != isRead) {
                mChangedIdList.addAll(message.getAllIdList());
            }
        }
    }

    public static MessageSetReadAction generateInstance(MessageBase message, boolean isRead) {
        return generateInstance_ByMessageList(Collections.singletonList(message), isRead);
    }

    public static MessageSetReadAction generateInstance_ByMessageList(List<? extends MessageBase> messageList, boolean isRead) {
        return new MessageSetReadAction(messageList, isRead);
    }

    @Override
    protected void doLocalSync(Context context) {
        MessageUtils.updateMessageRead(context, mIdList, mIsRead);
    }

    @Override
    public CacheDataSetActionEvent generateDataChangedEvent() {
        return new MessageReadChangedEvent(mIdList, mIsRead);
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        return new MessageSetReadWork<>(workEnvironment, mIdList, mIsRead);
    }

    @Override
    protected void undoLocalSync(Context context) {
        MessageUtils.updateMessageRead(context, mChangedIdList, !mIsRead);
    }

    @Override
    public CacheDataSetActionEvent generateUndoDataChangedEvent() {
        // Flagged with setShouldUpdateThreadListForUndo(false), as applyLocally does for an action
        // that keeps the previous undo.
        CacheDataSetActionEvent event = new MessageReadChangedEvent(mChangedIdList, !mIsRead);
        event.setShouldUpdateThreadListForUndo(false);
        return event;
    }

    @Override
    public AbstractApiRequestWork generateRemoteUndoSyncWork(WorkEnvironment workEnvironment) {
        // mIdList is not used here, so messages the action left as they were are not sent again.
        return new MessageSetReadWork<>(workEnvironment, mChangedIdList, !mIsRead);
    }

    @Override
    public boolean mayAffectMailboxUnReadCount() {
        return true;
    }

    @Override
    public boolean mayAffectLabelUnReadCount() {
        return true;
    }
}

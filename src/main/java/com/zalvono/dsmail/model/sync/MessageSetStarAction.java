/*
 * Mirrors MessageSetReadAction for the star mark. mIdList and mIsStarred drive the local store
 * update, the list event and the server request. mChangedIdList holds only messages whose star
 * differed from the target, and it drives the local, list and server undo with the mark inverted.
 * No mailbox or label counts are reported as affected, since the mayAffect methods keep
 * SyncAction's false.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent;
import com.zalvono.dsmail.model.datachanged.MessageStarChangedEvent;
import com.zalvono.dsmail.model.work.MessageSetStarWork;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stars or unstars messages (each with the copies merged into it); the way back marks again
 * the ones whose star changed.
 */
public class MessageSetStarAction extends SyncAction {
    @SerializedName("id_list")
    private List<Long> mIdList = new ArrayList<>();

    @SerializedName("is_starred")
    private boolean mIsStarred;

    /**
     * The messages whose mark this action changes.
     */
    private transient List<Long> mChangedIdList = new ArrayList<>();

    /**
     * Example: star A (unstarred) and B (already starred). mIdList has every id of A and B from
     * getAllIdList, but mChangedIdList has only A's, so undo unstars A and leaves B starred.
     */
    private MessageSetStarAction(List<? extends MessageBase> messageList, boolean isStarred) {
        mIsStarred = isStarred;
        for (MessageBase message : messageList) {
            mIdList.addAll(message.getAllIdList());
            if (message.isStarred() != isStarred) {
                mChangedIdList.addAll(message.getAllIdList());
            }
        }
    }

    public static MessageSetStarAction generateInstance(MessageBase message, boolean isStarred) {
        return generateInstance_ByMessageList(Collections.singletonList(message), isStarred);
    }

    public static MessageSetStarAction generateInstance_ByMessageList(List<? extends MessageBase> messageList, boolean isStarred) {
        return new MessageSetStarAction(messageList, isStarred);
    }

    @Override
    protected void doLocalSync(Context context) {
        MessageUtils.updateMessageStar(context, mIdList, mIsStarred);
    }

    @Override
    public CacheDataSetActionEvent generateDataChangedEvent() {
        return new MessageStarChangedEvent(mIdList, mIsStarred);
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        return new MessageSetStarWork<>(workEnvironment, mIdList, mIsStarred);
    }

    @Override
    protected void undoLocalSync(Context context) {
        // Only the changed ids are flipped, because the others already had the target star before
        // the action and must keep it.
        MessageUtils.updateMessageStar(context, mChangedIdList, !mIsStarred);
    }

    @Override
    public CacheDataSetActionEvent generateUndoDataChangedEvent() {
        CacheDataSetActionEvent event = new MessageStarChangedEvent(mChangedIdList, !mIsStarred);
        // The undo event is flagged the way applyLocally flags an action that keeps the previous
        // undo.
        event.setShouldUpdateThreadListForUndo(false);
        return event;
    }

    @Override
    public AbstractApiRequestWork generateRemoteUndoSyncWork(WorkEnvironment workEnvironment) {
        return new MessageSetStarWork<>(workEnvironment, mChangedIdList, !mIsStarred);
    }

}

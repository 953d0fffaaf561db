/*
 * Takes from the given threads only the messages that are deleted or junk. doLocalSync removes
 * those from the local store and the list event names the same ids, while the server request names
 * the whole threads. There is no undo, so the SyncAction defaults return null and undoLocally
 * returns false.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.datachanged.IfDataChangedEvent;
import com.zalvono.dsmail.model.datachanged.MessageDeletedEvent;
import com.zalvono.dsmail.model.work.ThreadDeleteWork;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes threads for good from the Trash or Junk: their mails there are gone, with no way back.
 */
public class ThreadDeleteAction extends SyncAction {
    @SerializedName("id_list")
    private List<Long> mThreadIdList;

    private transient List<Long> mMessageIdList = new ArrayList<>();

    private ThreadDeleteAction(List<MessageThreadPreview> threadList) {
        // Uses ThreadSetMailboxAction's helper, which keeps the order of the thread list.
        mThreadIdList = ThreadSetMailboxAction.getThreadIdList(threadList);
        for (MessageThreadPreview thread : threadList) {
            for (MessageBase message : thread.getUnmergedMessageList()) {
                // Example: a thread with one Inbox mail and two mails for which isDeleted is true
                // keeps the Inbox mail locally; only the two ids are removed.
                if (message.isDeleted() || message.isJunk()) {
                    mMessageIdList.add(message.getId());
                }
            }
        }
    }

    public static ThreadDeleteAction generateInstance(List<MessageThreadPreview> threadList) {
        return new ThreadDeleteAction(threadList);
    }

    @Override
    protected void doLocalSync(Context context) {
        MessageUtils.deleteMessage(context, mMessageIdList);
    }

    @Override
    public IfDataChangedEvent generateDataChangedEvent() {
        return new MessageDeletedEvent(mMessageIdList);
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        return new ThreadDeleteWork<>(workEnvironment, mThreadIdList);
    }

    @Override
    public boolean mayAffectMailboxCount() {
        return true;
    }
}

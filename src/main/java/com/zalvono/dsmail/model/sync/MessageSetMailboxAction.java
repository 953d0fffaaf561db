/*
 * Moves a list of messages into one mailbox and keeps what is needed to undo the move. The
 * constructor records each message's current mailbox twice: as message-to-mailbox pairs and as a
 * map from mailbox to message ids. Forward operations use the id list and target mailbox. Undo
 * operations restore each message locally from the pairs and remotely with one work item per
 * original mailbox.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;
import android.util.Pair;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.datachanged.MessageMailboxSetEvent;
import com.zalvono.dsmail.model.datachanged.MessageUndoSetMailboxEvent;
import com.zalvono.dsmail.model.work.MessageSetMailboxWork;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.SimpleCompoundWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSetMailboxAction extends SyncAction {

    /**
     * This field and the mailbox id are serialized under the given Gson names. The undo data below
     * is transient, so Gson does not write it.
     */
    @SerializedName("id_list")
    private List<Long> mIdList;

    @SerializedName("mailbox_id")
    private int mMailboxId;

    // Data for generating undo operation data.
    transient private List<Pair<Long, Integer>> mOriginalMessageToMailboxList = new ArrayList<>();
    /**
     * Reverse of the pair list: original mailbox id mapped to the ids of the messages it held.
     */
    transient private Map<Integer, List<Long>> mOriginalMailboxToMessageList = new HashMap<>();

    private MessageSetMailboxAction(List<MessageBase> messageList, int mailboxId) {
        // Copies the lazy transformed view into a new list, so the ids stay fixed and keep message
        // order.
        mIdList = new ArrayList<Long>(Collections2.transform(messageList, new Function<MessageBase, Long>() {
            @Override
            public Long apply(MessageBase message) {
                return message.getId();
            }
        }));
        mMailboxId = mailboxId;

        // Captures getMailboxId() from the messages passed in, before any sync step changes their
        // mailbox.
        setupRecoveryData(messageList);
    }

    private final static MessageSetMailboxAction generateInstance(List<MessageBase> messageList, int mailboxId) {
        return new MessageSetMailboxAction(messageList, mailboxId);
    }

    public final static MessageSetMailboxAction generateInstance(MessageBase message, int mailboxId) {
        List<MessageBase> messageList = new ArrayList<>();
        messageList.add(message);
        // The single-message entry point wraps the message in a one-item list.
        return generateInstance_ByMessageList(messageList, mailboxId);
    }

    public final static MessageSetMailboxAction generateInstance_ByMessageList(List<MessageBase> messageList, int mailboxId) {
        return generateInstance(messageList, mailboxId);
    }

    private void setupRecoveryData(List<MessageBase> messageList) {
        for (MessageBase message : messageList) {
            mOriginalMessageToMailboxList.add(new Pair(message.getId(), message.getMailboxId()));
        }

        // create a reverse map( mailbox -> message id list)
        for (Pair<Long,Integer> pair : mOriginalMessageToMailboxList) {
            long messageId = pair.first;
            int mailboxId = pair.second;
            List<Long> messageIdList;
            // Groups ids by mailbox. For example, message 1 in mailbox 3, message 2 in mailbox 3
            // and message 4 in mailbox 8 give {3: [1, 2], 8: [4]}.
            if (mOriginalMailboxToMessageList.containsKey(mailboxId)) {
                messageIdList = mOriginalMailboxToMessageList.get(mailboxId);
            } else {
                messageIdList = new ArrayList<>();
                mOriginalMailboxToMessageList.put(mailboxId, messageIdList);
            }
            messageIdList.add(messageId);
        }
    }

    @Override
    public CacheDataSetActionEvent generateDataChangedEvent() {
        return new MessageMailboxSetEvent(mIdList, mMailboxId);
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        return new MessageSetMailboxWork<>(workEnvironment, mIdList, mMailboxId);
    }

    @Override
    protected void doLocalSync(Context context) {
        // Issues one local update per message id, all to the same target mailbox.
        for (long messageId : mIdList)
            MessageUtils.updateMessageMailbox(context, messageId, mMailboxId);
    }

    @Override
    public CacheDataSetActionEvent generateUndoDataChangedEvent() {
        return new MessageUndoSetMailboxEvent(mOriginalMailboxToMessageList);
    }

    @Override
    public AbstractApiRequestWork generateRemoteUndoSyncWork(final WorkEnvironment workEnvironment) {
        // Builds one MessageSetMailboxWork per original mailbox, so the example above gives two
        // works, which are combined into one compound work. The HashMap sets no order on them.
        List<AbstractApiRequestWork> workList = new ArrayList(Collections2.transform(mOriginalMailboxToMessageList.entrySet(), new Function<Map.Entry<Integer, List<Long>>, AbstractApiRequestWork>() {

            @Override
            public AbstractApiRequestWork apply(Map.Entry<Integer, List<Long>> entry) {
                int mailboxId = entry.getKey();
                List<Long> messageIdList = entry.getValue();
                return new MessageSetMailboxWork<>(workEnvironment, messageIdList, mailboxId);
            }

        }));
        return new SimpleCompoundWork<>(workEnvironment, workList);
    }

    @Override
    protected void undoLocalSync(Context context) {
        // Undoes the move message by message, putting each one back in the mailbox recorded when
        // the action was built.
        for (Pair<Long,Integer> pair : mOriginalMessageToMailboxList) {
            long messageId = pair.first;
            int mailboxId = pair.second;
            MessageUtils.updateMessageMailbox(context, messageId, mailboxId);
        }
    }

    @Override
    public boolean mayAffectMailboxCount() {
        // Moving messages between mailboxes is always reported as possibly changing mailbox
        // counts.
        return true;
    }

    @Override
    public boolean mayAffectLabelCount() {
        // Label counts are also always reported as possibly changed.
        return true;
    }
}

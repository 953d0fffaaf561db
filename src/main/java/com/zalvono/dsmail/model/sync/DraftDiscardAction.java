/*
 * Records the ids and thread ids of the given drafts. doLocalSync deletes them from the local
 * store, the data-changed event tells the open lists, and only ids above zero are sent to the
 * server. There is no undo, so SyncAction's defaults give undoLocally no event and it returns
 * false.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.datachanged.DraftDeletedEvent;
import com.zalvono.dsmail.model.datachanged.IfDataChangedEvent;
import com.zalvono.dsmail.model.work.DraftDiscardWork;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Discards drafts for good; one kept only on the device (a local draft) has nothing to discard on
 * the server.
 */
public class DraftDiscardAction extends SyncAction {
    @SerializedName("id_list")
    private List<Long> mIdList = new ArrayList<>();

    /**
     * Used only to build the DraftDeletedEvent, parallel to mIdList: the same index holds the same
     * draft.
     */
    @SerializedName("thread_id_list")
    private List<Long> mThreadIdList = new ArrayList<>();

    private DraftDiscardAction(List<? extends MessageBase> draftList) {
        for (MessageBase draft : draftList) {
            mIdList.add(draft.getId());
            mThreadIdList.add(draft.getThreadId());
        }
    }

    public static DraftDiscardAction generateInstance(MessageBase draft) {
        return generateInstance_ByMessageList(Collections.singletonList(draft));
    }

    public static DraftDiscardAction generateInstance_ByMessageList(List<? extends MessageBase> draftList) {
        return new DraftDiscardAction(draftList);
    }

    @Override
    protected void doLocalSync(Context context) {
        MessageUtils.deleteMessage(context, mIdList);
    }

    @Override
    public IfDataChangedEvent generateDataChangedEvent() {
        return new DraftDeletedEvent(mIdList, mThreadIdList);
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        // Ids of zero or below stay out of the request. Example: ids [-3, 12] send [12]. Ids [-3]
        // give null, and BackgroundActionWork skips a null work, so nothing goes to the server.
        List<Long> serverIdList = new ArrayList<>();
        for (long id : mIdList) {
            if (id > 0) {
                serverIdList.add(id);
            }
        }
        return serverIdList.isEmpty() ? null : new DraftDiscardWork<>(workEnvironment, serverIdList);
    }

    @Override
    public boolean mayAffectMailboxCount() {
        return true;
    }
}

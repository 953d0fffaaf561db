/*
 * For each thread, works out from its current labels which labels the action will really add and
 * remove, and stores them in mChangedLabelMap in thread order. The local store update and both
 * undo paths work thread by thread from that map. The forward list event and the single server
 * request use the full requested add and remove lists for all threads. Undo swaps each thread's
 * added and removed lists: locally, in the list event, and on the server as separate remove and
 * add requests joined in one compound work.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent;
import com.zalvono.dsmail.model.datachanged.ThreadLabelChangedEvent;
import com.zalvono.dsmail.model.datachanged.ThreadLabelChangedInfo;
import com.zalvono.dsmail.model.datachanged.ThreadUndoLabelChangedEvent;
import com.zalvono.dsmail.model.work.ThreadAddLabelWork;
import com.zalvono.dsmail.model.work.ThreadChangeLabelWork;
import com.zalvono.dsmail.model.work.ThreadRemoveLabelWork;
import com.zalvono.dsmail.providers.util.ThreadUtils;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.SimpleCompoundWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds and removes labels on threads. Each thread's labels before the change are kept, so the
 * way back takes off only what this action added and puts back only what it removed.
 */
public class ThreadChangeLabelAction extends SyncAction {
    /**
     * Filled from the map's keys, so each thread appears once even if the caller listed it twice.
     */
    @SerializedName("id_list")
    private List<Long> mThreadIdList = new ArrayList<>();

    @SerializedName("add_label_id_list")
    private List<Integer> mToBeAddedLabelIdList;

    @SerializedName("remove_label_id_list")
    private List<Integer> mToBeRemovedLabelIdList;

    /**
     * Per thread, what this action really changes: the labels it adds and the ones it removes.
     */
    private transient Map<Long, ThreadLabelChangedInfo> mChangedLabelMap = new LinkedHashMap<>();

    private ThreadChangeLabelAction(Map<Long, List<Label>> threadLabelMap, List<Integer> toBeAddedLabelIdList,
                                    List<Integer> toBeRemovedLabelIdList) {
        // Copied, so later changes to the caller's lists do not reach this action.
        mToBeAddedLabelIdList = new ArrayList<>(toBeAddedLabelIdList);
        mToBeRemovedLabelIdList = new ArrayList<>(toBeRemovedLabelIdList);
        for (Map.Entry<Long, List<Label>> entry : threadLabelMap.entrySet()) {
            List<Integer> labelIdList = new ArrayList<>();
            for (Label label : entry.getValue()) {
                labelIdList.add(label.getId());
            }
            // Example: a thread with labels [1, 2], asked to add [2, 3] and remove [1, 4], gets
            // addedList [3] and removedList [1]. Label 2 was already on, and label 4 was never
            // there.
            List<Integer> addedList = new ArrayList<>(mToBeAddedLabelIdList);
            // removeAll drops every copy of a label already on the thread. retainAll below keeps
            // only the requested removals the thread really has.
            addedList.removeAll(labelIdList);
            List<Integer> removedList = new ArrayList<>(mToBeRemovedLabelIdList);
            removedList.retainAll(labelIdList);
            mThreadIdList.add(entry.getKey());
            mChangedLabelMap.put(entry.getKey(), new ThreadLabelChangedInfo(addedList, removedList));
        }
    }

    public static ThreadChangeLabelAction generateInstance_ByThreadId(long threadId, List<Label> labelList,
                                                                     List<Integer> toBeAddedLabelIdList,
                                                                     List<Integer> toBeRemovedLabelIdList) {
        return new ThreadChangeLabelAction(Collections.singletonMap(threadId, labelList), toBeAddedLabelIdList, toBeRemovedLabelIdList);
    }

    public static ThreadChangeLabelAction generateInstanceForRemoveLabel(long threadId, List<Label> labelList, int labelId) {
        // A fresh empty list for the additions, so only the one label is removed.
        return generateInstance_ByThreadId(threadId, labelList, new ArrayList<>(), Collections.singletonList(labelId));
    }

    public static ThreadChangeLabelAction generateInstance(List<MessageThreadPreview> threadList,
                                                           List<Integer> toBeAddedLabelIdList,
                                                           List<Integer> toBeRemovedLabelIdList) {
        Map<Long, List<Label>> threadLabelMap = new LinkedHashMap<>();
        for (MessageThreadPreview thread : threadList) {
            // A thread listed twice keeps its first place in the map but takes the label list of
            // its last occurrence.
            threadLabelMap.put(thread.getId(), thread.getLabelList());
        }
        return new ThreadChangeLabelAction(threadLabelMap, toBeAddedLabelIdList, toBeRemovedLabelIdList);
    }

    @Override
    protected void doLocalSync(Context context) {
        for (Map.Entry<Long, ThreadLabelChangedInfo> entry : mChangedLabelMap.entrySet()) {
            List<Long> threadIdList = Collections.singletonList(entry.getKey());
            // Each thread gets its own lists, so a label already on one thread is not added there
            // again while it is still added to the others.
            ThreadUtils.addLabels(context, threadIdList, entry.getValue().getToBeAddedLabelIdList());
            ThreadUtils.removeLabels(context, threadIdList, entry.getValue().getToBeRemovedLabelIdList());
        }
    }

    @Override
    public CacheDataSetActionEvent generateDataChangedEvent() {
        // Uses the full requested lists for every thread, not the per-thread changes kept in the
        // map.
        return new ThreadLabelChangedEvent(mThreadIdList, mToBeAddedLabelIdList, mToBeRemovedLabelIdList);
    }

    @Override
    public AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment) {
        return new ThreadChangeLabelWork(workEnvironment, mThreadIdList, mToBeAddedLabelIdList, mToBeRemovedLabelIdList);
    }

    @Override
    protected void undoLocalSync(Context context) {
        for (Map.Entry<Long, ThreadLabelChangedInfo> entry : mChangedLabelMap.entrySet()) {
            List<Long> threadIdList = Collections.singletonList(entry.getKey());
            // The reverse of doLocalSync: labels the action added are removed, and labels it
            // removed are added back. In the example above, label 3 comes off and label 1 goes
            // back on.
            ThreadUtils.removeLabels(context, threadIdList, entry.getValue().getToBeAddedLabelIdList());
            ThreadUtils.addLabels(context, threadIdList, entry.getValue().getToBeRemovedLabelIdList());
        }
    }

    @Override
    public CacheDataSetActionEvent generateUndoDataChangedEvent() {
        Map<Long, ThreadLabelChangedInfo> undoMap = new LinkedHashMap<>();
        for (Map.Entry<Long, ThreadLabelChangedInfo> entry : mChangedLabelMap.entrySet()) {
            // The two lists trade places, so the undo event's added list holds what the action
            // removed, and its removed list holds what it added.
            undoMap.put(entry.getKey(), new ThreadLabelChangedInfo(entry.getValue().getToBeRemovedLabelIdList(),
                    entry.getValue().getToBeAddedLabelIdList()));
        }
        return new ThreadUndoLabelChangedEvent(undoMap);
    }

    @Override
    public AbstractApiRequestWork generateRemoteUndoSyncWork(WorkEnvironment workEnvironment) {
        List<AbstractApiRequestWork> workList = new ArrayList<>();
        for (Map.Entry<Long, ThreadLabelChangedInfo> entry : mChangedLabelMap.entrySet()) {
            List<Long> threadIdList = Collections.singletonList(entry.getKey());
            // An empty list makes no request, so a thread the action did not change adds nothing.
            if (!entry.getValue().getToBeAddedLabelIdList().isEmpty()) {
                workList.add(new ThreadRemoveLabelWork<>(workEnvironment, threadIdList, entry.getValue().getToBeAddedLabelIdList()));
            }
            if (!entry.getValue().getToBeRemovedLabelIdList().isEmpty()) {
                workList.add(new ThreadAddLabelWork<>(workEnvironment, threadIdList, entry.getValue().getToBeRemovedLabelIdList()));
            }
        }
        // Null when no thread changed, and BackgroundActionWork skips a null work. Otherwise the
        // remove and add works run together as one SimpleCompoundWork.
        return workList.isEmpty() ? null : new SimpleCompoundWork<>(workEnvironment, workList);
    }

    @Override
    public boolean mayAffectLabelCount() {
        return true;
    }
}

/*
 * Subclasses hold the cached list and total, and supply the query and update methods. This class
 * keeps only the undo list. An event reads through queryDataSet and queryTotalCount, edits its
 * private copy, and writes the result back with updateDataSetForActionEvent. It can park the
 * dropped threads with setMessageThreadListForUndo until they are used or cleared.
 */
package com.zalvono.dsmail.model.data;

import androidx.annotation.NonNull;

import com.zalvono.dsmail.model.data.set.AbsDataSetController;

import java.util.ArrayList;
import java.util.List;

/**
 * A cached thread list of one data source, as the data-changed events see it: they read the list
 * and the total, write back a changed list, and keep the threads an action dropped for an undo.
 */
public abstract class DataSetController extends AbsDataSetController {
    /**
     * Starts empty, and none of the methods here sets it to null.
     */
    private List<MessageThreadPreview> mMessageThreadListForUndo = new ArrayList<>();

    /**
     * Narrows the inherited method to promise a non-null result of this class's own
     * QueryDataSetResult type.
     */
    @NonNull
    @Override
    public abstract QueryDataSetResult queryDataSet();

    public abstract int queryTotalCount();

    /**
     * Replaces the cached list and total with what an event made of them.
     */
    public abstract void updateDataSetForActionEvent(List<MessageThreadPreview> threadList, int totalCount);

    public List<MessageThreadPreview> getMessageThreadListForUndo() {
        return mMessageThreadListForUndo;
    }

    public void setMessageThreadListForUndo(List<MessageThreadPreview> threadList) {
        // Copied, so later edits to the caller's list do not change what an undo restores.
        mMessageThreadListForUndo = new ArrayList<>(threadList);
    }

    public void clearMessageThreadListForUndo() {
        // Replaced rather than cleared, so a list returned earlier by the getter keeps its
        // contents.
        mMessageThreadListForUndo = new ArrayList<>();
    }

    /**
     * A copy of the cached list, which the caller may change freely.
     */
    public static class QueryDataSetResult {
        private final List<MessageThreadPreview> mThreadList;

        public QueryDataSetResult(List<MessageThreadPreview> threadList) {
            // This copy is why the caller may change the result without touching the controller's
            // cache.
            mThreadList = new ArrayList<>(threadList);
        }

        public List<MessageThreadPreview> getThreadList() {
            return mThreadList;
        }
    }
}

/*
 * Defines what each action fills in and the two final drivers that call it. applyLocally runs
 * doLocalSync and then hands the event from generateDataChangedEvent to the DataSetManager.
 * undoLocally does the same with undoLocalSync and the undo event. The undo state kept here is
 * transient, so Gson leaves it out when a subclass is serialized. The mayAffect flags default to
 * false, and subclasses turn on those whose counts they can change.
 */
package com.zalvono.dsmail.model.sync;

import android.content.Context;

import com.zalvono.dsmail.model.datachanged.CacheDataSetActionEvent;
import com.zalvono.dsmail.model.datachanged.IfDataChangedEvent;
import com.zalvono.dsmail.model.runtime.DataSetManager;
import com.zalvono.lib.webapi.work.AbstractApiRequestWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

/**
 * A user's action on mail, applied at once where the app keeps mail (doLocalSync, and the open
 * lists through generateDataChangedEvent) and then on the server (generateRemoteSyncWork). An
 * action that can be undone also gives the way back: undoLocalSync, generateUndoDataChangedEvent
 * and generateRemoteUndoSyncWork; the same way back restores the lists when the server refuses.
 * CacheManager.applySyncAction runs it.
 */
public abstract class SyncAction {
    /**
     * The name of the action the undo bar shows; 0 while undo is not offered.
     */
    private transient int mUndoStringRes;
    /**
     * Set by keepPreviousUndo. It makes applyLocally flag the event not to update the thread
     * list's undo.
     */
    private transient boolean mIsToKeepPreviousUndo;
    private transient boolean mIsUndone;

    protected SyncAction() {
    }

    protected abstract void doLocalSync(Context context);

    /**
     * The change of the open lists; null if they show nothing of it.
     */
    public abstract IfDataChangedEvent generateDataChangedEvent();

    public abstract AbstractApiRequestWork generateRemoteSyncWork(WorkEnvironment workEnvironment);

    /**
     * The default does nothing, for actions with no way back. Such actions also return a null undo
     * event, which stops undoLocally before this is called.
     */
    protected void undoLocalSync(Context context) {
    }

    /**
     * The change that puts the open lists back; null if there is no way back.
     */
    public CacheDataSetActionEvent generateUndoDataChangedEvent() {
        return null;
    }

    public AbstractApiRequestWork generateRemoteUndoSyncWork(WorkEnvironment workEnvironment) {
        return null;
    }

    public boolean mayAffectMailboxCount() {
        return false;
    }

    public boolean mayAffectLabelCount() {
        return false;
    }

    public boolean mayAffectMailboxUnReadCount() {
        return false;
    }

    public boolean mayAffectLabelUnReadCount() {
        return false;
    }

    /**
     * Offers an undo bar named by the string for this action.
     */
    public void enableUndo(int stringRes) {
        mUndoStringRes = stringRes;
    }

    public boolean isUndoEnabled() {
        // Zero is the no-undo value, so passing zero to enableUndo does not turn undo on.
        return mUndoStringRes != 0;
    }

    public int getUndoStringRes() {
        return mUndoStringRes;
    }

    /**
     * The lists keep what an earlier action may still undo (e.g. for a read mark set by opening
     * a message).
     */
    public void keepPreviousUndo() {
        mIsToKeepPreviousUndo = true;
    }

    public boolean isToKeepPreviousUndo() {
        return mIsToKeepPreviousUndo;
    }

    /**
     * Brings the action into effect locally: the store, then the open lists.
     */
    public final void applyLocally(Context context, DataSetManager dataSetManager) {
        // The store changes first, then the event goes to the lists. A null event skips the second
        // step.
        doLocalSync(context);
        IfDataChangedEvent event = generateDataChangedEvent();
        // instanceof is false for null, so this check needs no null guard. A plain
        // IfDataChangedEvent has no undo flag to clear.
        if (event instanceof CacheDataSetActionEvent && mIsToKeepPreviousUndo) {
            ((CacheDataSetActionEvent) event).setShouldUpdateThreadListForUndo(false);
        }
        if (event != null) {
            dataSetManager.applyDataChangedEvent(event);
        }
    }

    /**
     * Takes the action back locally, once; false if it has no way back or was taken back already.
     */
    public final synchronized boolean undoLocally(Context context, DataSetManager dataSetManager) {
        CacheDataSetActionEvent event = generateUndoDataChangedEvent();
        // The event is built before the undone check, so an action without one returns false even
        // on its first call. synchronized stops two callers from both passing this check and
        // undoing twice.
        if (event == null || mIsUndone) {
            return false;
        }
        mIsUndone = true;
        undoLocalSync(context);
        dataSetManager.applyDataChangedEvent(event);
        return true;
    }
}

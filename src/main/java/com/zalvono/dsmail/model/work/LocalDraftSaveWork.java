/*
 * Picks its base work once in the constructor, by whether the composing message carries a draft
 * id, and hands it to LocalDraftProxyWork through getBaseWork. Afterwards getRemoteDraftId reads
 * the id that the chosen work reports.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

/**
 * Saves the mail being written as a draft on the server: over the draft it was opened from, else
 * as a new one. Until the server took it, it stays on the device as a local draft.
 */
public class LocalDraftSaveWork extends LocalDraftProxyWork {
    private final AbstractWork<Long> mBaseWork;

    public LocalDraftSaveWork(WorkEnvironment workEnvironment, ComposingMessage composingMessage) {
        super(workEnvironment, composingMessage);
        // With a draft id the existing draft is overwritten by DraftSetWork; without one
        // DraftCreateWork makes a new draft.
        mBaseWork = composingMessage.isWithDraftId()
                ? new DraftSetWork(workEnvironment, composingMessage.getDraftId(), composingMessage)
                : new DraftCreateWork(workEnvironment, composingMessage);
    }

    @Override
    protected AbstractWork getBaseWork() {
        return mBaseWork;
    }

    @Override
    protected long getRemoteDraftId() {
        // The id is read by calling the base work's own onSetResult into a throwaway handler; a
        // null result turns into 0.
        SimpleWorkStatusHandler<Long> handler = new SimpleWorkStatusHandler<>();
        if (mBaseWork instanceof DraftSetWork) {
            ((DraftSetWork) mBaseWork).onSetResult(handler);
        } else {
            ((DraftCreateWork) mBaseWork).onSetResult(handler);
        }
        return handler.getResult() != null ? handler.getResult() : 0;
    }
}

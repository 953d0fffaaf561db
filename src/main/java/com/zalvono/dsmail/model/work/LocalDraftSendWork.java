/*
 * Always wraps a DraftCreateAndSendWork, made once in the constructor from the composing message,
 * and hands it to LocalDraftProxyWork through getBaseWork.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.lib.webapi.work.AbstractWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

/**
 * Sends the mail being written (a draft it was opened from is sent in its place); until the
 * server took it, it stays on the device as a local draft.
 */
public class LocalDraftSendWork extends LocalDraftProxyWork {
    private final DraftCreateAndSendWork mBaseWork;

    public LocalDraftSendWork(WorkEnvironment workEnvironment, ComposingMessage composingMessage) {
        super(workEnvironment, composingMessage);
        mBaseWork = new DraftCreateAndSendWork(workEnvironment, composingMessage);
    }

    @Override
    protected AbstractWork getBaseWork() {
        return mBaseWork;
    }

    /**
     * The id of the sent mail.
     */
    @Override
    protected long getRemoteDraftId() {
        // Runs the base work's onSetResult into a throwaway handler, so the value matches what
        // that work reports; a null result becomes 0.
        SimpleWorkStatusHandler<Long> handler = new SimpleWorkStatusHandler<>();
        mBaseWork.onSetResult(handler);
        return handler.getResult() != null ? handler.getResult() : 0;
    }
}

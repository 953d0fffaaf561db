/*
 * An enum of composition modes, with a helper that picks out the Draft mode.
 */
package com.zalvono.dsmail.model.data;

/**
 * Why a message is being written: a new mail, an answer, a forward, or the reopening of a draft.
 */
public enum CompositionType {
    None, New, Reply, ReplyAll, Forward, Draft;

    public boolean isDraft() {
        return this == Draft;
    }
}

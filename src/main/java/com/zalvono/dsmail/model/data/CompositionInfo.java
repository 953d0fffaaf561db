/*
 * An immutable request object that can only be built through one static factory per composition
 * mode. Each factory fixes the CompositionType and fills the message id and the two flags. New and
 * Draft always set both flags false, and New also uses id 0. Reply, ReplyAll and Forward pass the
 * caller's values through. Serializable lets it travel in serialized form; its enum field
 * serializes by name.
 */
package com.zalvono.dsmail.model.data;

import java.io.Serializable;

/**
 * What the composer is asked to write: the mode, the message it starts from, whether that message
 * was loaded truncated, and whether to quote its decrypted PGP text.
 */
public class CompositionInfo implements Serializable {
    /**
     * Set once by the private constructor and never changed; the getters only read.
     */
    private final CompositionType mMode;
    /**
     * The message replied to or forwarded, the draft to reopen, or 0 for a new mail.
     */
    private final long mMessageId;
    private final boolean mIsTruncated;
    private final boolean mIsTryToUseDecryption;

    /**
     * Private, so every instance comes from a factory and its mode always matches how the id and
     * flags were chosen.
     */
    private CompositionInfo(CompositionType mode, long messageId, boolean isTruncated, boolean isTryToUseDecryption) {
        mMode = mode;
        mMessageId = messageId;
        mIsTruncated = isTruncated;
        mIsTryToUseDecryption = isTryToUseDecryption;
    }

    public static CompositionInfo generateInstanceForNew() {
        // No source message exists, so the id is 0 and there is nothing truncated or encrypted to
        // quote.
        return new CompositionInfo(CompositionType.New, 0, false, false);
    }

    /**
     * Reopens a draft: a server draft (id above 0) or one kept only on the device (id below 0).
     */
    public static CompositionInfo generateInstanceForDraft(long draftId) {
        // A draft is reopened as saved, so both the truncation and decryption flags are off.
        return new CompositionInfo(CompositionType.Draft, draftId, false, false);
    }

    public static CompositionInfo generateInstanceForReply(long messageId, boolean isTruncated, boolean isTryToUseDecryption) {
        return new CompositionInfo(CompositionType.Reply, messageId, isTruncated, isTryToUseDecryption);
    }

    public static CompositionInfo generateInstanceForReplyAll(long messageId, boolean isTruncated, boolean isTryToUseDecryption) {
        return new CompositionInfo(CompositionType.ReplyAll, messageId, isTruncated, isTryToUseDecryption);
    }

    public static CompositionInfo generateInstanceForForward(long messageId, boolean isTruncated, boolean isTryToUseDecryption) {
        return new CompositionInfo(CompositionType.Forward, messageId, isTruncated, isTryToUseDecryption);
    }

    public CompositionType getMode() {
        return mMode;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public boolean isTruncated() {
        return mIsTruncated;
    }

    public boolean isTryToUseDecryption() {
        return mIsTryToUseDecryption;
    }
}

/*
 * Tracks loading flags for one message (downloaded, full body, truncated body, RfcReplyTo loaded)
 * plus a draft flag. isNeedFetch turns these flags into a decision on whether the message must be
 * fetched again. Every flag starts false, so a new status always reports that a fetch is needed.
 */
package com.zalvono.dsmail.model.data;

public class MessageStatus {

    private boolean mIsDraft;

    private boolean mIsDownloaded;
    private boolean mIsWithFull;
    private boolean mIsWithTruncated;
    private boolean mIsRfcReplyToLoaded;

    public final boolean isDraft() {
        return mIsDraft;
    }

    public final void setIsDraft(boolean isDraft) {
        this.mIsDraft = isDraft;
    }

    public final boolean isDownload() {
        return mIsDownloaded;
    }

    public final void setIsDownloaded(boolean isDownloaded) {
        this.mIsDownloaded = isDownloaded;
    }

    public final boolean isWithFull() {
        return mIsWithFull;
    }

    public final void setIsWithFull(boolean isWithFull) {
        this.mIsWithFull = isWithFull;
    }

    public final boolean isWithTruncated() {
        return mIsWithTruncated;
    }

    public final void setIsWithTruncated(boolean isWithTruncated) {
        this.mIsWithTruncated = isWithTruncated;
    }

    public final boolean isRfcReplyToLoaded() {
        return mIsRfcReplyToLoaded;
    }

    public final void setIsRfcReplyToLoaded(boolean isRfcReplyToLoaded) {
        mIsRfcReplyToLoaded = isRfcReplyToLoaded;
    }

    public final boolean isNeedFetch(boolean isToIncludeFullContent) {
        // Example, with RfcReplyTo loaded and only the truncated flag set: passing true gives
        // false, because truncated is accepted; passing false gives true, because only the full
        // flag counts there.
        boolean isNeedFetch = true;

        // If RfcReplyTo is not loaded, a fetch is needed whatever the content flags say.
        if (isRfcReplyToLoaded() == false) {
            return true;
        }

        if (isToIncludeFullContent) {
            if (isWithFull() || isWithTruncated()) {
                isNeedFetch = false;
            }
        } else {
            isNeedFetch = !isWithFull();
        }

        return isNeedFetch;
    }
}

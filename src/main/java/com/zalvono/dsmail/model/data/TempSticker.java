/*
 * Pairs a sticker with the attachment id and content id it got as an inline attachment; all three
 * are fixed at construction.
 */
package com.zalvono.dsmail.model.data;

/**
 * A sticker uploaded as an inline attachment of a mail being written: the attachment id and the
 * cid the body refers to it by.
 */
public class TempSticker {
    private final Sticker mSticker;
    /**
     * A numeric attachment id, separate from the sticker's own String id.
     */
    private final long mId;
    private final String mContentId;

    public TempSticker(Sticker sticker, long id, String contentId) {
        mSticker = sticker;
        mId = id;
        mContentId = contentId;
    }

    public Sticker getSticker() {
        return mSticker;
    }

    public long getId() {
        return mId;
    }

    public String getContentId() {
        return mContentId;
    }
}

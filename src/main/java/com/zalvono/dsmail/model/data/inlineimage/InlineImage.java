/*
 * Classifies an img src as internal or remote and extracts the content id of an internal one.
 */
package com.zalvono.dsmail.model.data.inlineimage;

/**
 * An image of a message body, by the src of its img tag: "cid:..." is carried by the mail
 * itself, anything else is remote.
 */
public class InlineImage implements IfInlineImage {
    private static final String CID_PREFIX = "cid:";
    private final String mSrc;

    public InlineImage(String src) {
        mSrc = src;
    }

    public String getSrc() {
        return mSrc;
    }

    /**
     * The content id of an internal image, else null.
     */
    public String getContentId() {
        // Drops the four prefix characters: "cid:logo" gives "logo", and "cid:" alone gives an
        // empty id.
        return isInternal() ? mSrc.substring(CID_PREFIX.length()) : null;
    }

    @Override
    public boolean isInternal() {
        // Case-insensitive prefix test, so "CID:logo" is internal too; a src shorter than four
        // characters never is.
        return mSrc.regionMatches(true, 0, CID_PREFIX, 0, CID_PREFIX.length());
    }
}

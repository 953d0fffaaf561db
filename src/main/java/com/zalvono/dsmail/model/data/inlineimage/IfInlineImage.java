package com.zalvono.dsmail.model.data.inlineimage;

/**
 * An image shown inside a message body.
 */
public interface IfInlineImage {
    /**
     * True for an image carried by the mail itself (a cid attachment), false for a remote one.
     */
    boolean isInternal();
}

/*
 * Like IfFragment, but handleBack also learns whether the back came from the toolbar's up icon or
 * the back key.
 */
package com.zalvono.dsmail.fragments;

/**
 * A fragment of the mail tab that takes the back key (or the toolbar's up icon) before its host,
 * and sets its host's title.
 */
public interface IfMailFragment {
    /**
     * @return whether the back was handled here
     */
    boolean handleBack(boolean isFromAppIcon);

    void invalidateTitle();
}

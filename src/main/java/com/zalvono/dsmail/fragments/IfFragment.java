/*
 * Lets a host offer the back key to a fragment first and have it refresh the title.
 */
package com.zalvono.dsmail.fragments;

/**
 * A fragment that takes the back key before its host, and sets its host's title.
 */
public interface IfFragment {
    /**
     * @return whether the back key was handled here
     */
    boolean handleBack();

    void invalidateTitle();
}

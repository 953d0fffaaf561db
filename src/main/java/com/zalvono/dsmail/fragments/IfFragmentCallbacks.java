/*
 * A host hands its fragments a toolbar, chosen by the tag passed in.
 */
package com.zalvono.dsmail.fragments;

import androidx.appcompat.widget.Toolbar;

/**
 * What a host gives the fragments it holds: the toolbar a fragment with this tag works on.
 */
public interface IfFragmentCallbacks {
    Toolbar getRelatedToolbar(String tag);
}

/*
 * setTag records the last owner under R.id.toolbar_owner, and clearMenuIfNecessary compares its
 * own key against that tag.
 */
package com.zalvono.dsmail.util;

import androidx.appcompat.widget.Toolbar;

import com.zalvono.dsmail.R;

/**
 * The screen's toolbar is shared by the fragments shown in turn; each marks it with its own key
 * and clears only the menu it put there.
 */
public class ToolbarUtil {
    public static void setTag(Toolbar toolbar, int owner) {
        if (toolbar != null) {
            toolbar.setTag(R.id.toolbar_owner, owner);
        }
    }

    public static void clearMenuIfNecessary(Toolbar toolbar, int owner) {
        // The int is boxed to compare with the stored tag; e.g. after owner 1 and then owner 2
        // mark the toolbar, a clear by owner 1 does nothing. A null toolbar is skipped.
        if (toolbar != null && Integer.valueOf(owner).equals(toolbar.getTag(R.id.toolbar_owner))) {
            toolbar.getMenu().clear();
        }
    }
}

/*
 * Sets each menu item's show-as-action mode by whether its id is in the given list.
 */
package com.zalvono.dsmail.util;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zalvono.dsmail.R;

import java.util.List;

/**
 * Puts the thread view's actions on the toolbar: the ones the user keeps at hand as icons, the
 * rest in the overflow.
 */
public class PersonalizeToolbarHelper {
    public static void inflatePersonalizedMenu(Toolbar toolbar, List<Integer> actionIds) {
        // inflateMenu adds to whatever the menu already holds, so the menu should be empty before
        // this is called.
        toolbar.inflateMenu(R.menu.message_view);
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            // Listed ids may still overflow when the bar lacks room; unlisted ones always go to
            // the overflow.
            item.setShowAsAction(actionIds.contains(item.getItemId())
                    ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }
}

package com.zalvono.dsmail.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen swipe actions of the lists' rows and whether the swipe tutorial was seen. The left
 * actions sit on the row's left side and are done by swiping it to the right; the right ones the
 * other way.
 */
public class SwipePreferenceUtils {
    /**
     * The tags ChooseSwipeActionFragment is shown under to choose the left or the right action;
     * its Callbacks hand the tag to saveAction.
     */
    public static final String TAG_LEFT = "swipe_action_left";
    public static final String TAG_RIGHT = "swipe_action_right";

    private static final String KEY_SHOWN_THREAD_SWIPE_TUTORIAL = "shown_thread_swipe_tutorial";

    public static List<SwipeActionCategory> loadLeftActionList(Context context) {
        return loadActionList(context, TAG_LEFT, SwipeActionCategory.ToogleRead);
    }

    public static List<SwipeActionCategory> loadRightActionList(Context context) {
        return loadActionList(context, TAG_RIGHT, SwipeActionCategory.Delete);
    }

    private static List<SwipeActionCategory> loadActionList(Context context, String key, SwipeActionCategory defaultAction) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultAction.name());
        List<SwipeActionCategory> actionList = new ArrayList<>();
        for (String name : value.split(",")) {
            for (SwipeActionCategory category : SwipeActionCategory.values()) {
                if (category.name().equals(name)) {
                    actionList.add(category);
                }
            }
        }
        return actionList;
    }

    /**
     * Keeps the action chosen for the side the tag names (TAG_LEFT or TAG_RIGHT).
     */
    public static void saveAction(Context context, String tag, SwipeActionCategory category) {
        if (TAG_LEFT.equals(tag) || TAG_RIGHT.equals(tag)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(tag, category.name()).apply();
        }
    }

    public static boolean isShownThreadSwipeTutorial(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOWN_THREAD_SWIPE_TUTORIAL, false);
    }

    public static void setShownThreadSwipeTutorial(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(KEY_SHOWN_THREAD_SWIPE_TUTORIAL, true).apply();
    }
}

/*
 * An immutable value handed to SwipeActionLayout.setActions; the layout writes the label resource
 * onto a button, and on a click it returns the whole info, tag untouched, to its listener.
 */
package com.zalvono.dsmail.widget.swipe;

import androidx.annotation.StringRes;

/**
 * One button revealed by swiping a row: its label, what it does, and a tag for the row's owner.
 */
public class SwipeActionInfo {
    private final int mNameResId;
    private final SwipeActionCategory mCategory;
    private final Object mTag;

    public SwipeActionInfo(@StringRes int nameResId, SwipeActionCategory category, Object tag) {
        mNameResId = nameResId;
        mCategory = category;
        mTag = tag;
    }

    public int getNameResId() {
        return mNameResId;
    }

    public SwipeActionCategory getCategory() {
        return mCategory;
    }

    public Object getTag() {
        return mTag;
    }
}

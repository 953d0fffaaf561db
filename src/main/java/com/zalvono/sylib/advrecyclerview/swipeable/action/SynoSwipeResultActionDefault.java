package com.zalvono.sylib.advrecyclerview.swipeable.action;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;

/**
 * A swipe that ends with the row back in its place.
 */
public class SynoSwipeResultActionDefault extends SwipeResultActionDefault {
}

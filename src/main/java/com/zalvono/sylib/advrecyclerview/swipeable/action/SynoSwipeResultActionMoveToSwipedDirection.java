package com.zalvono.sylib.advrecyclerview.swipeable.action;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;

/**
 * A swipe that leaves the row slid open, its actions showing.
 */
public class SynoSwipeResultActionMoveToSwipedDirection extends SwipeResultActionMoveToSwipedDirection {
}

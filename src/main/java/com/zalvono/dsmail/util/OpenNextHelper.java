/*
 * MessagePager holds one pager's state: a copy of the list's thread order, the thread ids for
 * undo, and two flags, all starting empty or false. It also wraps the process-wide default
 * EventBus, through which the pager subscribes to list events and asks a two-column screen to show
 * a thread.
 */
package com.zalvono.dsmail.util;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.ThreadOrderInfo;
import com.zalvono.dsmail.model.datachanged.RequestShowThreadEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Helps the thread view go on to the next thread of the list it was opened from.
 */
public class OpenNextHelper {
    /**
     * The thread pager's side: the list's order of threads, and the list's events.
     */
    public static class MessagePager {
        private final EventBus mEventBus = EventBus.getDefault();
        private List<ThreadOrderInfo> mThreadOrder = new ArrayList<>();
        private List<Long> mUndoThreadIds = new ArrayList<>();
        private boolean mIsJustFromNotification;
        private boolean mIsAlreadyRequestLeave;

        @Inject
        public MessagePager() {
        }

        /**
         * Keeps the list's new order, newest first as the list sorts it, and returns it.
         */
        public List<ThreadOrderInfo> updateThreadOrder(List<ThreadOrderInfo> threadOrderList, DataSourceInfo dataSourceInfo) {
            // Copied in and copied out, so later edits by the caller to either list do not reach
            // the stored order.
            mThreadOrder = new ArrayList<>(threadOrderList);
            return getThreadOrder();
        }

        public List<ThreadOrderInfo> getThreadOrder() {
            return new ArrayList<>(mThreadOrder);
        }

        public boolean isJustFromNotification() {
            return mIsJustFromNotification;
        }

        public void setJustFromNotification(boolean isJustFromNotification) {
            mIsJustFromNotification = isJustFromNotification;
        }

        public boolean getAlreadyRequestLeaveFlag() {
            return mIsAlreadyRequestLeave;
        }

        public void setAlreadyRequestLeaveFlag(boolean isAlreadyRequestLeave) {
            mIsAlreadyRequestLeave = isAlreadyRequestLeave;
        }

        public List<Long> getUndoThreadIds() {
            // Returns the stored list itself, unlike getThreadOrder, so changes made by the caller
            // change it here too.
            return mUndoThreadIds;
        }

        public void updateUndoThreadIds(List<Long> threadIds) {
            mUndoThreadIds = new ArrayList<>(threadIds);
        }

        public void registerEventBus(Object subscriber) {
            // The bus is shared by the whole process; greenrobot EventBus throws if the subscriber
            // has no @Subscribe method or is already registered, so pair each call with
            // unregisterEventBus.
            mEventBus.register(subscriber);
        }

        public void unregisterEventBus(Object subscriber) {
            mEventBus.unregister(subscriber);
        }

        public void postShowThreadEventForTwoColumns(long threadId) {
            // Every registered subscriber of TwoColumns receives it, not only this pager's.
            mEventBus.post(new RequestShowThreadEvent.TwoColumns(threadId));
        }
    }
}

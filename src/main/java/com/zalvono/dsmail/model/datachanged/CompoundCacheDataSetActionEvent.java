/*
 * Wraps several cache data-set events so they act as one. Applying it posts each wrapped event on
 * the data set's event bus and applies that event to the cache, one event at a time, in list
 * order.
 */
package com.zalvono.dsmail.model.datachanged;

import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.model.data.UiCacheDataSet;

import java.util.ArrayList;
import java.util.List;

public class CompoundCacheDataSetActionEvent extends CacheDataSetActionEvent {
    private List<CacheDataSetActionEvent> mEventList;
    public CompoundCacheDataSetActionEvent(List<CacheDataSetActionEvent> eventList) {
        // The list is copied, so later changes to the caller's list do not change which events
        // run.
        mEventList = new ArrayList<>(eventList);
    }

    @Override
    public void updateCacheDataSet(UiCacheDataSet uiCacheDataSet) {
        for (CacheDataSetActionEvent event: mEventList) {
            // For each event, it is posted before it is applied.
            uiCacheDataSet.getEventBus().post(event); // post each event on the event bus
            event.updateCacheDataSet(uiCacheDataSet); // update UI cache data set
        }
    }

    @Override
    public boolean updateThreadList(List<MessageThreadPreview> originalThreadList, DataSourceInfo dataSourceInfo) {
        // Reports no change to the thread list; the wrapped events do their work in
        // updateCacheDataSet.
        return false;
    }
}

/*
 * An event changes mail data by overriding updateDataSet, which does nothing by default. The
 * default updateCacheDataSet passes the UI cache to that same method, because a UiCacheDataSet is
 * a DataSetController; an event overrides it only to treat the cache differently.
 */
package com.zalvono.dsmail.model.datachanged;

import com.zalvono.dsmail.model.data.DataSetController;
import com.zalvono.dsmail.model.data.UiCacheDataSet;

/**
 * A change of mail data that the cached thread lists must follow. An event applies itself to a
 * cache through updateCacheDataSet, which by default runs updateDataSet on it.
 */
public interface IfDataChangedEvent {

    default void updateDataSet(DataSetController dataSetController) {
    }

    default void updateCacheDataSet(UiCacheDataSet uiCacheDataSet) {
        updateDataSet(uiCacheDataSet);
    }
}

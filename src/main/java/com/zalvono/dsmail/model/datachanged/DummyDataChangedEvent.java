/*
 * A data-changed event whose cache update does nothing, leaving the data set untouched.
 */
package com.zalvono.dsmail.model.datachanged;

import com.zalvono.dsmail.model.data.UiCacheDataSet;

public final class DummyDataChangedEvent implements IfDataChangedEvent {

    @Override
    public final void updateCacheDataSet(UiCacheDataSet uiCacheDataSet) {
    }
}

/*
 * An immutable pair of a source description and its cache object. The same object is exposed under
 * two types, the full cache and the narrower controller view.
 */
package com.zalvono.dsmail.model.data;

/**
 * A data source with its cached thread list, handed to the works that refresh that list. The
 * cache is also the list's controller; both are null when the source has no cache.
 */
public class DataSetInfo {
    private final DataSourceInfo mDataSourceInfo;
    private final UiCacheDataSet mUiCacheDataSet;

    public DataSetInfo(DataSourceInfo dataSourceInfo, UiCacheDataSet uiCacheDataSet) {
        mDataSourceInfo = dataSourceInfo;
        mUiCacheDataSet = uiCacheDataSet;
    }

    public DataSourceInfo getDataSourceInfo() {
        return mDataSourceInfo;
    }

    public UiCacheDataSet getUiCacheDataSet() {
        return mUiCacheDataSet;
    }

    public DataSetController getDataSetController() {
        // Returns the same object as getUiCacheDataSet, seen as a DataSetController; null when
        // that is null.
        return mUiCacheDataSet;
    }
}

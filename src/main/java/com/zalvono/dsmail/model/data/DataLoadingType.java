/*
 * A plain three-valued enum with no methods or stored data.
 */
package com.zalvono.dsmail.model.data;

/**
 * Where a cached thread list last came from: nothing yet, the local database, or the server.
 */
public enum DataLoadingType {
    None, FromDb, FromServer
}

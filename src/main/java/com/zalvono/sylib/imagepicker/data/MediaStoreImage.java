/*
 * An immutable pair of a media-store id and its content uri, as MediaDatabaseHelper builds it.
 */
package com.zalvono.sylib.imagepicker.data;

import android.net.Uri;

/**
 * One picture of the device's media store: its id and the uri it is read from.
 */
public class MediaStoreImage {
    /**
     * There is no equals or hashCode override, so two objects with the same id still differ for
     * List.indexOf.
     */
    private final long mImageId;
    private final Uri mImageUrl;

    public MediaStoreImage(long imageId, Uri imageUrl) {
        mImageId = imageId;
        mImageUrl = imageUrl;
    }

    public long getImageId() {
        return mImageId;
    }

    public Uri getImageUrl() {
        return mImageUrl;
    }
}

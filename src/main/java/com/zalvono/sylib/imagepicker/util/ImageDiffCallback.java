/*
 * Tells DiffUtil which rows of an unchanged list need rebinding after the checked set changes; the
 * diff holds the ids that changed.
 */
package com.zalvono.sylib.imagepicker.util;

import androidx.recyclerview.widget.DiffUtil;

import com.zalvono.sylib.imagepicker.data.MediaStoreImage;

import java.util.List;
import java.util.Set;

/**
 * The same list of pictures before and after a change of the picked ones: the pictures whose ids
 * are in the diff changed (their check mark only, hence a payload).
 */
public class ImageDiffCallback extends DiffUtil.Callback {
    private final List<MediaStoreImage> mImages;
    private final Set<Long> mDiff;

    public ImageDiffCallback(List<MediaStoreImage> images, Set<Long> diff) {
        mImages = images;
        mDiff = diff;
    }

    @Override
    public int getOldListSize() {
        return mImages.size();
    }

    @Override
    public int getNewListSize() {
        return mImages.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Old and new lists are the same list, so equal positions are the same item and nothing is
        // ever moved, added or removed.
        return oldItemPosition == newItemPosition;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only rows whose image id is in the diff count as changed; with diff {7} and id 7 at
        // position 3, only position 3 is reported.
        return !mDiff.contains(mImages.get(oldItemPosition).getImageId());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // A non-null payload lets the adapter update the row in place instead of a full rebind;
        // the payload is the row's position.
        return newItemPosition;
    }
}

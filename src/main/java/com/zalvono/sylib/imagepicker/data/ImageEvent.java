/*
 * Carries a snapshot of the checked picture ids from whoever posts it to subscribers such as
 * ImagePickerFragment.onImageEvent.
 */
package com.zalvono.sylib.imagepicker.data;

import java.util.HashSet;
import java.util.Set;

/**
 * Posted on the event bus when the pictures picked change.
 */
public class ImageEvent {
    private final Set<Long> mSelectedImageIds;

    private ImageEvent(Set<Long> selectedImageIds) {
        // Copied so later changes to the caller's set do not alter an event already posted.
        mSelectedImageIds = new HashSet<>(selectedImageIds);
    }

    public static ImageEvent updateSelect(Set<Long> selectedImageIds) {
        return new ImageEvent(selectedImageIds);
    }

    public Set<Long> getSelectedImageIds() {
        return mSelectedImageIds;
    }
}

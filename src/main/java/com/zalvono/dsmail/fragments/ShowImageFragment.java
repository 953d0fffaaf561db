/*
 * Bundles an attachment list with a start position. getCurrentAttachment returns the attachment at
 * that position.
 */
package com.zalvono.dsmail.fragments;

import com.zalvono.dsmail.model.data.attachment.Attachment;

import java.util.List;

/**
 * The images of a message to page through, and the one to start at; the message view opens the
 * current one (see MultipleMessageViewFragment.onOpenImage).
 */
public class ShowImageFragment {
    public static class ImagePagerInfo {
        private final List<Attachment> mAttachmentList;
        private final int mPosition;

        public ImagePagerInfo(List<Attachment> attachmentList, int position) {
            mAttachmentList = attachmentList;
            mPosition = position;
        }

        /**
         * Returns null for an empty list. Otherwise the stored position is used as it is, so it
         * must lie within the list.
         */
        public Attachment getCurrentAttachment() {
            return mAttachmentList.isEmpty() ? null : mAttachmentList.get(mPosition);
        }
    }
}

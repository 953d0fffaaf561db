package com.zalvono.dsmail.model.data.attachment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the attachments of the message shown.
 */
public class AttachmentManager {
    private final Context mContext;
    private final List<Attachment> mAttachmentList = new ArrayList<>();

    public AttachmentManager(Context context) {
        mContext = context;
    }

    /**
     * Replaces the attachments with those of another message.
     */
    public void swapContent(long messageId, List<Attachment> attachmentList) {
        mAttachmentList.clear();
        mAttachmentList.addAll(attachmentList);
    }

    public int getCount() {
        return mAttachmentList.size();
    }

    /**
     * A snapshot of the attachments: those already on the server and the uploaded local files.
     */
    public static class AttachmentInfo {
        private final List<Attachment> mAttachmentList;
        private final List<TempAttachment> mTempAttachmentList;

        public AttachmentInfo(List<Attachment> attachmentList, List<TempAttachment> tempAttachmentList) {
            mAttachmentList = new ArrayList<>(attachmentList);
            mTempAttachmentList = new ArrayList<>(tempAttachmentList);
        }

        public List<Attachment> getAttachmentList() {
            return mAttachmentList;
        }

        public List<TempAttachment> getTempAttachmentList() {
            return mTempAttachmentList;
        }

        public List<Long> getTempAttachmentIdList() {
            List<Long> idList = new ArrayList<>();
            for (TempAttachment tempAttachment : mTempAttachmentList) {
                idList.add(tempAttachment.getId());
            }
            return idList;
        }
    }
}

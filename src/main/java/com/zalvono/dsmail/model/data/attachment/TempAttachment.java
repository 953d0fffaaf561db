/*
 * Holds one local file attached to a mail being written, with its server id and the UUID it is
 * tracked by; only the upload flag changes after construction.
 */
package com.zalvono.dsmail.model.data.attachment;

import com.zalvono.dsmail.util.FileInfo;

import java.util.UUID;

/**
 * A local file being attached to a mail being written: the id the server gave it once uploaded,
 * the temporary id the composer tracks it by, and the file.
 */
public class TempAttachment {
    private final long mId;
    private final UUID mTempId;
    private final FileInfo mFileInfo;
    /**
     * Starts false and is set once by setUploadSuccess; nothing sets it back.
     */
    private boolean mIsUploadSuccess;

    public TempAttachment(long id, UUID tempId, FileInfo fileInfo) {
        mId = id;
        mTempId = tempId;
        mFileInfo = fileInfo;
    }

    public long getId() {
        return mId;
    }

    public UUID getTempId() {
        return mTempId;
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    public long getSize() {
        // Delegates to FileInfo, so a null FileInfo makes this throw.
        return mFileInfo.getSize();
    }

    public boolean isUploadSuccess() {
        return mIsUploadSuccess;
    }

    public void setUploadSuccess() {
        mIsUploadSuccess = true;
    }
}

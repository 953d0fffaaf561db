/*
 * Downloads one attachment straight to a local path and, once the response arrives and the work
 * was not canceled, adds the saved file's byte length to the cache manager's running size. The
 * request call writes the file, and the response handler only measures it.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiAttachment;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.DownloadResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import io.reactivex.Observable;

import java.io.File;

public class AttachmentDownloadWork <Result> extends BaseMailClientApiRequestWork<Result, DownloadResponseVo> {

    private long mAttachmentId;
    /**
     * The download request writes to this path and the response handler later measures it, so both
     * steps must use the same value.
     */
    private String mTargetPath;

    public AttachmentDownloadWork(WorkEnvironment environment, long attachmentId, String targetPath) {
        super(environment);
        mAttachmentId = attachmentId;
        mTargetPath = targetPath;
    }

    /**
     * Only hands back the base progress stream.
     */
    @Override
    public Observable<Long> getObservableProgress() {
        return super.getObservableProgress();
    }

    @Override
    protected RequestCall<DownloadResponseVo> onPrepareRequestCall() {
        return new ApiAttachment().setAsDownload(mAttachmentId, mTargetPath);
    }

    @Override
    protected void onHandleResponse(DownloadResponseVo vo) {
        // file is download and saved to assigned path.

        if (!isCanceled()) {
            // Skipped when canceled, and nothing is added when the file is absent, so a failed
            // write leaves the cache size unchanged.
            File file = new File(mTargetPath);
            if (file.exists()) {
                long size = file.length();
                StatusManager.getCacheManagerInstance().increaseSize(size);
            }
        }
    }
}

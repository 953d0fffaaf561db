/*
 * Uploads a local file as a mail attachment, first checking its size against the account's local
 * maximum attachment size. If the file is too large, it reports an exceed-size web API error and
 * fails validation; otherwise base validation decides. A successful response becomes a
 * TempAttachment that is tied to the caller's temporary UUID and marked as uploaded, and this is
 * delivered as the work's result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.attachment.TempAttachment;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiAttachment;
import com.zalvono.dsmail.net.request.ApiBaseMailClientRequest;
import com.zalvono.dsmail.net.vos.response.AttachmentUploadResponseVo;
import com.zalvono.dsmail.util.FileInfo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.util.UUID;

public class AttachmentUploadWork
        extends BaseMailClientApiRequestWork<TempAttachment, AttachmentUploadResponseVo> {

    private TempAttachment mResultTempAttachment;
    private FileInfo mFileInfo;
    /**
     * Caller-supplied temporary id, copied into the resulting TempAttachment alongside the server
     * id.
     */
    private UUID mTempId;

    public AttachmentUploadWork(WorkEnvironment environment, UUID tempId, FileInfo fileInfo) {
        super(environment);
        mTempId = tempId;
        mFileInfo = fileInfo;
    }

    @Override
    protected boolean onPreValidate() {
        int attachmentLimit = StatusManager.getAccountManagerInstance().getLocalMaxAttachmentSize();
        // Only a size strictly greater than the limit fails: with a limit of 1000, a 1000-byte
        // file passes and a 1001-byte file is rejected.
        if (mFileInfo.getSize() > attachmentLimit) {
            // The base preparation step runs before the error is reported, and returning false
            // bypasses the base validation.
            onPrepareRequest();
            // file exceeds the allowed attachment size
            notifyWebApiError(ApiBaseMailClientRequest.ERROR_ATTACHMENT_EXCEED_SIZE);

            return false;
        }

        return super.onPreValidate();
    }

    private RequestCall<AttachmentUploadResponseVo> generateRequestCall() {
        return new ApiAttachment().setAsUpload(mFileInfo, false);
    }

    @Override
    protected RequestCall<AttachmentUploadResponseVo> onPrepareRequestCall() {
        return generateRequestCall();
    }

    @Override
    protected void onHandleResponse(AttachmentUploadResponseVo vo) {
        if (vo.isSuccess()) {
            TempAttachment tempAttachment = new TempAttachment(vo.getId(), mTempId,
                    mFileInfo);
            tempAttachment.setUploadSuccess();
            mResultTempAttachment = tempAttachment;
        }
    }

    @Override
    protected void onSetResult(WorkStatusHandler<TempAttachment> status) {
        super.onSetResult(status);
        // Null when the response was not a success.
        status.setResult(mResultTempAttachment);
    }
}

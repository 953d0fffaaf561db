/*
 * Asks the server to upload a sticker as an attachment by its id. On success, it wraps the sticker
 * with the returned attachment id and content id into a TempSticker, which becomes the work's
 * result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.Sticker;
import com.zalvono.dsmail.model.data.TempSticker;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiAttachment;
import com.zalvono.dsmail.net.vos.response.AttachmentUploadStickerResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

public class AttachmentUploadStickerWork
        extends BaseMailClientApiRequestWork<TempSticker, AttachmentUploadStickerResponseVo>{
    private Sticker mSticker;
    /**
     * Stays null unless the response reports success, so on failure callers receive null as the
     * result.
     */
    private TempSticker mResultTempSticker;
    private String mResultContentId;

    public AttachmentUploadStickerWork(WorkEnvironment environment,
                                       Sticker sticker) {
        super(environment);
        mSticker = sticker;
    }

    @Override
    protected RequestCall<AttachmentUploadStickerResponseVo> onPrepareRequestCall(){
        return new ApiAttachment().setAsUploadSticker(mSticker.getId());
    }

    @Override
    protected void onHandleResponse(AttachmentUploadStickerResponseVo vo) {
        if(vo.isSuccess()) {
            // The TempSticker keeps the original sticker together with the server-assigned id and
            // content id.
            mResultTempSticker = new TempSticker(mSticker, vo.getId(),vo.getContentId());
            mResultContentId = vo.getContentId();
        }
    }

    @Override
    protected void onSetResult(WorkStatusHandler<TempSticker> status) {
        super.onSetResult(status);
        // Runs after the base handling, then stores the TempSticker, or null if the upload did not
        // succeed.
        status.setResult(mResultTempSticker);
    }
}

/*
 * Each setAs method sets the API method and its parameters on this builder and returns a call
 * typed to the answer's class. Uploads and sticker uploads use generateCall. A download uses
 * generateDownloadCall, whose progress a BaseMailClientApiRequestWork can observe because this
 * class extends ApiBaseMailClientRequest.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.AttachmentUploadResponseVo;
import com.zalvono.dsmail.net.vos.response.AttachmentUploadStickerResponseVo;
import com.zalvono.dsmail.util.FileInfo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.DownloadResponseVo;

/**
 * SYNO.MailClient.Attachment: upload a file (multipart) or a sticker for a draft to refer to by
 * the returned id, and download an attachment's bytes to a file.
 */
public class ApiAttachment extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Attachment";

    /**
     * setApiMethod takes these values; toString gives the name used for the method, so
     * UPLOAD_STICKER yields upload_sticker.
     */
    private enum Method implements ApiRequest.Method {
        UPLOAD("upload"), UPLOAD_STICKER("upload_sticker"), DOWNLOAD("download");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiAttachment() {
        super(API_NAME);
    }

    /** Sends the file as the "file" part named after it; isInline marks an image in the body. */
    public RequestCall<AttachmentUploadResponseVo> setAsUpload(FileInfo fileInfo, boolean isInline) {
        setApiMethod(Method.UPLOAD);
        putParam("is_inline", isInline);
        putParam(fileInfo.getName(), fileInfo.getFile());
        return generateCall(AttachmentUploadResponseVo.class);
    }

    public RequestCall<AttachmentUploadStickerResponseVo> setAsUploadSticker(String stickerId) {
        setApiMethod(Method.UPLOAD_STICKER);
        putParam("sticker_id", stickerId);
        return generateCall(AttachmentUploadStickerResponseVo.class);
    }

    /** Downloads the attachment's bytes into targetPath. */
    public RequestCall<DownloadResponseVo> setAsDownload(long attachmentId, String targetPath) {
        setApiMethod(Method.DOWNLOAD);
        putParam("id", attachmentId);
        // The target path goes into the inherited mDownloadFileName, not into a putParam, so it is
        // not sent as a request parameter; the download call uses it as the file to write.
        mDownloadFileName = targetPath;
        return generateDownloadCall(DownloadResponseVo.class);
    }
}

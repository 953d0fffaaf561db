/*
 * Builds the sticker API requests. The list request is answered with parsed JSON, while the get
 * request saves the picture to a path instead of parsing it.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.StickerListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.DownloadResponseVo;

/**
 * SYNO.MailClient.Sticker: the stickers of a category (1 emotion, 2 male, 3 female, 4 dog) and a
 * sticker's picture, downloaded to a file.
 */
public class ApiSticker extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Sticker";

    /**
     * toString gives the server's method name for each constant.
     */
    private enum Method implements ApiRequest.Method {
        LIST("list"), GET("get");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiSticker() {
        super(API_NAME);
    }

    public RequestCall<StickerListResponseVo> setAsList(int category) {
        setApiMethod(Method.LIST);
        putParam("category", category);
        return generateCall(StickerListResponseVo.class);
    }

    public RequestCall<DownloadResponseVo> setAsGet(String stickerId, String targetPath) {
        setApiMethod(Method.GET);
        putParam("id", stickerId);
        // The inherited download field names the file the picture is written to; it is set before
        // generateDownloadCall builds the download call, not the JSON one.
        mDownloadFileName = targetPath;
        return generateDownloadCall(DownloadResponseVo.class);
    }
}

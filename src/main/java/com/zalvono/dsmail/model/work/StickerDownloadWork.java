/*
 * Builds the download request for one sticker and afterwards checks the file that was written.
 * onPrepareRequestCall makes the parent folders of the sticker's download path before passing that
 * path to the ApiSticker get call. onHandleResponse opens the same path again to test the result.
 */
package com.zalvono.dsmail.model.work;

import com.zalvono.dsmail.model.data.Sticker;
import com.zalvono.dsmail.model.work.base.BaseMailClientApiRequestWork;
import com.zalvono.dsmail.net.request.ApiSticker;
import com.zalvono.dsmail.util.Utilities;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.vos.response.DownloadResponseVo;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;

import java.io.File;

/**
 * Downloads a sticker straight into its download path in the file system.
 */
public class StickerDownloadWork<Result> extends BaseMailClientApiRequestWork<Result, DownloadResponseVo> {

    private Sticker mSticker;

    /**
     * Package-private, so only code in this package can create it.
     */
    StickerDownloadWork(WorkEnvironment workEnvironment, Sticker sticker) {

        super(workEnvironment);

        mSticker = sticker;
    }

    @Override
    protected RequestCall<DownloadResponseVo> onPrepareRequestCall() {

        File destinationFile = new File(mSticker.getPathDownload());
        // Creates any missing folders so the download has a place to be written; the boolean
        // result is ignored, and a path with no parent folder would make getParentFile return null
        // and throw.
        destinationFile.getParentFile().mkdirs();

        RequestCall<DownloadResponseVo> apiRequestCall = new ApiSticker()
                .setAsGet(mSticker.getId(), destinationFile.getPath());

        return apiRequestCall;
    }

    @Override
    protected void onHandleResponse(DownloadResponseVo response) {

        File destinationFile = new File(mSticker.getPathDownload());

        // Drop a downloaded file that is not a valid picture
        if (! Utilities.isPicture(destinationFile) && destinationFile.exists()) {

            // The delete result is ignored, so a failed delete leaves the file in place.
            destinationFile.delete();
        }
    }
}

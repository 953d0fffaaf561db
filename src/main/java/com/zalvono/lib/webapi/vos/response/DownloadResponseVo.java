/*
 * Response carrying a DownloadVo; unlike the other responses it has a setter, so code can attach
 * the download details directly.
 */
package com.zalvono.lib.webapi.vos.response;

import com.zalvono.lib.webapi.vos.DownloadVo;

public class DownloadResponseVo extends BasicResponseVo {
    private DownloadVo downloadVo;

    public DownloadVo getDownloadVo() {
        return downloadVo;
    }

    public void setDownloadVo(DownloadVo vo) {
        this.downloadVo = vo;

    }
}

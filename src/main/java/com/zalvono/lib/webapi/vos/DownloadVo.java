/*
 * Plain holder for a download's file path, temporary path and size.
 */
package com.zalvono.lib.webapi.vos;

public class DownloadVo {
    public String filePath;
    public String filePathTemp;
    public long size;
}

/*
 * A shared helper that answers questions about a file from its name alone, through Android's
 * MimeTypeMap.
 */
package com.zalvono.sylib.ui3.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Facts about files by their names.
 */
public class FileInfoHelper {
    private static final FileInfoHelper sInstance = new FileInfoHelper();

    public static FileInfoHelper getInstance() {
        return sInstance;
    }

    /**
     * The MIME type of a file name's extension ("report.txt" gives "text/plain"), or null.
     */
    public String getMimeTypeByFileName(String fileName) {
        // Null or dotless names give null; only the text after the last dot counts, so "a.tar.gz"
        // is looked up as "gz".
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Locale.US keeps lowercasing the same on every device, so "PHOTO.JPG" looks up "jpg".
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
        // Unknown extensions give null from the map.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}

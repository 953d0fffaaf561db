/*
 * Offers an image check on a file and a byte-size text.
 */
package com.zalvono.dsmail.util;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Small checks and conversions on files and sizes.
 */
public class Utilities {
    /**
     * Whether the file decodes as an image.
     */
    public static boolean isPicture(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so no pixel memory is taken; if decoding fails, outWidth
        // and outHeight are -1 and the check gives false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static String convertSizeToMeaningfulStringByBytes(int bytes) {
        return StringUtil.byteToUnitString(bytes);
    }
}

/*
 * Probes the folder with File.exists until a free name turns up, and returns that File without
 * creating it.
 */
package com.zalvono.dsmail.util;

import java.io.File;

/**
 * A file in a folder under a wanted name, or, if that is taken, "name (1)", "name (2)", ...
 * before the extension.
 */
public class UniqueFileNameGenerator {
    private final File mDir;
    private final String mFileName;

    public UniqueFileNameGenerator(File dir, String fileName) {
        mDir = dir;
        mFileName = fileName;
    }

    public File determineUniqueFile() {
        File file = new File(mDir, mFileName);
        int dot = mFileName.lastIndexOf('.');
        // Only a dot after the first character splits off the extension: "a.tar.gz" gives "a.tar
        // (1).gz", while ".nomedia" gives ".nomedia (1)".
        String base = dot > 0 ? mFileName.substring(0, dot) : mFileName;
        String extension = dot > 0 ? mFileName.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(mDir, base + " (" + i + ")" + extension);
        }
        return file;
    }
}

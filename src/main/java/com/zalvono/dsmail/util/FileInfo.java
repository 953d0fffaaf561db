/*
 * Pairs a local file with its outgoing name; the two are independent, so the name given here never
 * renames the file on disk.
 */
package com.zalvono.dsmail.util;

import java.io.File;

/**
 * A local file picked for sending, with the name it goes out under (by default its own name).
 */
public class FileInfo {
    private final File mFile;
    private final String mName;

    public FileInfo(File file) {
        this(file, file.getName());
    }

    public FileInfo(File file, String name) {
        mFile = file;
        mName = name;
    }

    public File getFile() {
        return mFile;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        // Read from disk on each call; File.length gives 0 when the file is absent.
        return mFile.length();
    }
}

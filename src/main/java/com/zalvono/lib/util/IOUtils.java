/*
 * Closes a Closeable, ignoring null and swallowing IOException; unchecked exceptions from close
 * still reach the caller.
 */
package com.zalvono.lib.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do when closing fails
        }
    }
}

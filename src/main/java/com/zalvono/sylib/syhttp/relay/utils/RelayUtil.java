/*
 * Maps a URL to itself.
 */
package com.zalvono.sylib.syhttp.relay.utils;

import java.net.URL;

/**
 * Resolves relay addresses to the server's real URL. No relay service is reachable from this
 * app, so every URL is already the real one.
 */
public class RelayUtil {
    /**
     * Returns the very object it is given, null included.
     */
    public static URL getRealURL(URL url) {
        return url;
    }
}

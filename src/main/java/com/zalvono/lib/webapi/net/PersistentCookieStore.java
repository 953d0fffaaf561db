/*
 * Implements java.net.CookieStore in memory as a map from URI to a set of cookies. Each cookie is
 * keyed by its own domain and path when it has a domain. Reads go through CookieData, which
 * matches a request URI by scheme, host and path and leaves out expired cookies. Writes replace
 * any equal cookie and then call onCookieChanged, which forwards to the optional listener. The
 * CookieStore methods are synchronized on the store, and getAllCookies and setAllCookies expose or
 * swap the whole map.
 */
package com.zalvono.lib.webapi.net;

import android.util.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {
    private final static String TAG = PersistentCookieStore.class.getSimpleName();

    protected static class CookieData {
        /**
         * Each key is a URI made of scheme, host and path, and its set holds at most one cookie
         * per HttpCookie equality (name, domain and path).
         */
        private Map<URI, Set<HttpCookie>> allCookies;

        {
            allCookies = new HashMap<URI, Set<HttpCookie>>();
        }

        CookieData() {
            allCookies = new HashMap<URI, Set<HttpCookie>>();
        }

        public Map<URI, Set<HttpCookie>> getAllCookies() {
            return allCookies;
        }

        public void setAllCookies(Map<URI, Set<HttpCookie>> allCookies) {
            this.allCookies = allCookies;
        }

        public Set<HttpCookie> get(URI uri) {
            return allCookies.get(uri);
        }

        public void put(URI uri, Set<HttpCookie> values) {
            allCookies.put(uri, values);
        }

        public void clear() {
            allCookies.clear();
        }

        /**
         * Returns a copy of the keys, so callers can iterate it while the map changes.
         */
        public synchronized List<URI> getURIs() {
            return new ArrayList<URI>(allCookies.keySet());
        }

        /**
         * Matches on exact scheme and host. A stored path that is null or "/" matches any request
         * path; any other path must be equal. Expired cookies are left out. The HashSet drops
         * duplicates within one call.
         */
        private List<HttpCookie> getValidCookies(URI uri) {
            Set<HttpCookie> targetCookies = new HashSet<HttpCookie>();
            for (Map.Entry<URI, Set<HttpCookie>> entry : allCookies.entrySet()) {
                URI storedUri = entry.getKey();
                if (storedUri.getScheme().equals(uri.getScheme())
                        && storedUri.getHost().equals(uri.getHost())
                        && (storedUri.getPath() == null
                        || storedUri.getPath().equals("/")
                        || (storedUri.getPath().equals(uri.getPath())))) {
                    for (HttpCookie cookie : allCookies.get(storedUri)) {
                        if (!cookie.hasExpired()) {
                            targetCookies.add(cookie);
                        }
                    }
                }
            }
            // Copies into a new list, so the caller gets no view of the stored sets; expired
            // cookies are skipped here but stay in the map.
            return new ArrayList<HttpCookie>(targetCookies);
        }

        public synchronized List<HttpCookie> getCookies() {
            List<HttpCookie> allValidCookies = new ArrayList<HttpCookie>();
            for (Map.Entry<URI, Set<HttpCookie>> entry : allCookies.entrySet()) {
                URI storedUri = entry.getKey();
                allValidCookies.addAll(getValidCookies(storedUri));
            }
            return allValidCookies;
        }
    }

    /**
     * Holds the map; setAllCookies swaps the map inside this holder, not the holder itself.
     */
    private CookieData mCookieData;

    public interface OnCookieChangedListener {
        void onCookieChanged();
    }

    /**
     * Optional; while it is null, changes go unreported.
     */
    private OnCookieChangedListener mOnCookieChangedListener;

    public void setOnCookieChangedListener(OnCookieChangedListener onCookieChangedListener) {
        mOnCookieChangedListener = onCookieChangedListener;
    }

    public void notifyOnCookieChanged() {
        if (mOnCookieChangedListener != null) {
            mOnCookieChangedListener.onCookieChanged();
        }
    }

    /**
     * Replaces the whole map without calling the listener, and the given map is used as is, so
     * later add and remove calls change it.
     */
    public void setAllCookies(Map<URI, Set<HttpCookie>> allCookies) {
        mCookieData.setAllCookies(allCookies);
    }

    /**
     * Returns the live map, not a copy, so changes to it alter the store.
     */
    public Map<URI, Set<HttpCookie>> getAllCookies() {
        return mCookieData.getAllCookies();
    }

    public PersistentCookieStore() {
        mCookieData = new CookieData();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // From here on, the cookie is filed under its own domain and path, so get finds it by that
        // host rather than by the request URI.
        uri = cookieUri(uri, cookie);

        Set<HttpCookie> targetCookies = mCookieData.get(uri);

        // The first cookie for a key creates the set and stores it; after that, the same set
        // object is changed in place.
        if (targetCookies == null) {
            targetCookies = new HashSet<HttpCookie>();
            mCookieData.put(uri, targetCookies);
        }

        // Set.add keeps an existing equal element, and HttpCookie equality ignores the value.
        // Removing first makes the newer cookie replace the older one; one with a zero max age
        // only deletes it.
        targetCookies.remove(cookie);
        if (cookie.getMaxAge() != 0) {
            targetCookies.add(cookie);
        }

        // Reported even when a zero max age removed nothing.
        onCookieChanged();
    }

    // Keys the cookie by its own domain and path when it has a domain, otherwise by the given URI.
    private static URI cookieUri(URI uri, HttpCookie cookie) {
        URI cookieUri = uri;
        String domain = cookie.getDomain();
        try {
            if (domain != null) {
                cookieUri = new URI(uri.getScheme() == null ? "http" : uri.getScheme(), cookie.getDomain(), cookie.getPath() == null ? "/" : cookie.getPath(), null);
            }
        } catch (URISyntaxException e) {
            // On a malformed domain or path, the warning is logged and the request URI stays the
            // key.
            Log.w(TAG, "cookieUri", e);
        }
        return cookieUri;
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        // Delegates to the CookieData matcher while holding the store lock.
        return mCookieData.getValidCookies(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return mCookieData.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return mCookieData.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // Looks up the set by the URI exactly as given, without the domain and path rekeying that
        // add applies, and yields false when no set exists there.
        Set<HttpCookie> targetCookies = mCookieData.get(uri);
        boolean removed = targetCookies != null && targetCookies.remove(cookie);
        // The listener fires only when a cookie was actually removed.
        if (removed) {
            onCookieChanged();
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        // Empties the current map in place, then reports a change and returns true even if the map
        // was already empty.
        mCookieData.clear();

        onCookieChanged();

        return true;
    }

    /**
     * Hook for subclasses; by default it forwards to the listener.
     */
    protected void onCookieChanged() {
        notifyOnCookieChanged();
    }
}

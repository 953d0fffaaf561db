/*
 * Holds the connection input and, once found, the URL that answered; only that URL can change
 * after construction. getPossibleUrlList turns the input into at most one URL to try, and gives an
 * empty list when it can't form one.
 */
package com.zalvono.lib.webapi.data;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The address the user typed, whether to use HTTPS, and the URL found to answer for it.
 */
public class ConnectData {
    private final String mInputAddress;
    private final boolean mUseHTTPS;
    private URL mUrl;

    public ConnectData(String inputAddress, boolean useHTTPS) {
        this(inputAddress, useHTTPS, null);
    }

    public ConnectData(String inputAddress, boolean useHTTPS, URL url) {
        mInputAddress = inputAddress;
        mUseHTTPS = useHTTPS;
        mUrl = url;
    }

    public String getInputAddress() {
        return mInputAddress;
    }

    public boolean useHTTPS() {
        return mUseHTTPS;
    }

    public URL getUrl() {
        return mUrl;
    }

    public void setUrl(URL url) {
        mUrl = url;
    }

    /**
     * The URLs the typed address can stand for: the address itself when it has a scheme, else
     * the address with the scheme the HTTPS box chose.
     */
    public List<URL> getPossibleUrlList() {
        List<URL> urls = new ArrayList<>();
        String address = mInputAddress.trim();
        if (!address.contains("://")) {
            address = (mUseHTTPS ? "https://" : "http://") + address;
        }
        try {
            urls.add(new URL(address.replaceAll("/+$", "")));
        } catch (MalformedURLException e) {
            // an address that is no URL gives no candidate
        }
        return urls;
    }
}

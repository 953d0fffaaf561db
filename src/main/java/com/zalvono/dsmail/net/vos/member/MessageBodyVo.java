/*
 * Holds one parsed message body. plain and html have no default, so either is null when the server
 * leaves it out, while the quote list starts empty.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A message body as the server sends it: plain and HTML text, quoted blocks kept apart, and
 * whether the server cut it short.
 */
public class MessageBodyVo {
    @SerializedName("plain")
    private String mPlain;
    @SerializedName("html")
    private String mHtml;
    @SerializedName("block_quote_list")
    private List<String> mBlockQuoteList = new ArrayList<>();
    /**
     * False when the key is absent.
     */
    @SerializedName("truncated")
    private boolean mIsTruncated;

    public String getPlain() {
        return mPlain;
    }

    public String getHtml() {
        return mHtml;
    }

    public List<String> getBlockQuoteList() {
        return mBlockQuoteList;
    }

    public boolean isTruncated() {
        return mIsTruncated;
    }
}

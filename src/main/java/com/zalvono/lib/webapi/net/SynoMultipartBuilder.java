/*
 * Forwards each call to one okhttp MultipartBuilder and returns itself so calls chain; build
 * returns that builder's body.
 */
package com.zalvono.lib.webapi.net;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

/**
 * The multipart form body of an upload, built by okhttp's MultipartBuilder.
 */
public class SynoMultipartBuilder {
    /**
     * Pass FORM to type for multipart/form-data; without a type, okhttp's builder uses
     * multipart/mixed.
     */
    public static final MediaType FORM = MultipartBuilder.FORM;

    private final MultipartBuilder mBuilder = new MultipartBuilder();

    public SynoMultipartBuilder type(MediaType type) {
        mBuilder.type(type);
        return this;
    }

    public SynoMultipartBuilder addFormDataPart(String name, String value) {
        mBuilder.addFormDataPart(name, value);
        return this;
    }

    public SynoMultipartBuilder addPart(Headers headers, RequestBody body) {
        mBuilder.addPart(headers, body);
        return this;
    }

    public RequestBody build() {
        // okhttp throws here when no part was added.
        return mBuilder.build();
    }
}

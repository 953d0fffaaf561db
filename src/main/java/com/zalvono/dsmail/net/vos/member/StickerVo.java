/*
 * Holds one sticker of a category list; the string id is what the sticker get request takes.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

/**
 * One sticker of a category list.
 */
public class StickerVo {
    @SerializedName("id")
    private String mId = "";
    @SerializedName("name")
    private String mName = "";

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}

/*
 * Holds one label entry as listed by the server, with its display colors and unread count; the
 * strings start empty, so a missing color reads as an empty string.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

/**
 * A label as the server lists it; colors are "#rrggbb" strings.
 */
public class LabelVo {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName = "";
    @SerializedName("text_color")
    private String mTextColor = "";
    @SerializedName("background_color")
    private String mBackgroundColor = "";
    /**
     * 0 when the server sends no count.
     */
    @SerializedName("unread_count")
    private int mUnreadCount;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }
}

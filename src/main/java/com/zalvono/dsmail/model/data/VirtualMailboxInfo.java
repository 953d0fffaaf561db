/*
 * Pairs one mailbox id with a real mailbox id, filled by Gson or by the constructor.
 */
package com.zalvono.dsmail.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * Maps a fixed mailbox id (e.g. -2, the archive) to the real mailbox that holds it on a server
 * where the user chose it. Read by Gson from the virtual mailbox list.
 */
public class VirtualMailboxInfo {
    /**
     * Gson fills these fields from the JSON keys "id" and "real_id", not from the field names.
     */
    @SerializedName("id")
    private int mId;
    @SerializedName("real_id")
    private int mRealId;

    public VirtualMailboxInfo(int id, int realId) {
        mId = id;
        mRealId = realId;
    }

    public int getId() {
        return mId;
    }

    public int getRealId() {
        return mRealId;
    }
}

/*
 * Holds one push source read from the notification list. The type string decides the kind, and
 * each is check compares it with one constant, so at most one check is true.
 */
package com.zalvono.dsmail.net.vos.member;

import com.google.gson.annotations.SerializedName;

/**
 * One new-mail notification source as the server keeps it: a mailbox or a label (by id), the
 * starred or the important mail, and whether it is on.
 */
public class SettingNotificationConfigItemVo {
    @SerializedName("type")
    private String mType = "";
    @SerializedName("id")
    private int mId;
    @SerializedName("enabled")
    private boolean mIsEnabled;

    /**
     * An empty or unknown type matches none of these, so all four checks return false. Example:
     * type "mailbox" with id 3 makes isMailbox true and getId return 3.
     */
    private static final String TYPE_MAILBOX = "mailbox";
    private static final String TYPE_LABEL = "label";
    private static final String TYPE_STAR = "star";
    private static final String TYPE_IMPORTANT = "important";

    public boolean isMailbox() {
        return TYPE_MAILBOX.equals(mType);
    }

    public boolean isLabel() {
        return TYPE_LABEL.equals(mType);
    }

    public boolean isStar() {
        return TYPE_STAR.equals(mType);
    }

    public boolean isImportant() {
        return TYPE_IMPORTANT.equals(mType);
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * The mailbox or label id; unused for the star and important types.
     */
    public int getId() {
        return mId;
    }
}

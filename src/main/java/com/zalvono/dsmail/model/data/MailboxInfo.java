/*
 * Instances come from Gson, the public constructor or the six fixed constants. Each fixed constant
 * carries only its id, so it is matched by getId rather than by name or path. The parent id links
 * a mailbox to another mailbox's id, which MailboxTree uses to nest them.
 */
package com.zalvono.dsmail.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * A mailbox (folder). The six fixed mailboxes have negative ids; the user's own ones positive
 * ids, nested through the parent id (0 = top level). Read by Gson from the mailbox list.
 */
public class MailboxInfo {
    /**
     * Built by the private id-only constructor, so the name and path are "" and the parent and
     * unread count are 0.
     */
    public static final MailboxInfo INBOX = new MailboxInfo(-1);
    public static final MailboxInfo ARCHIVED = new MailboxInfo(-2);
    public static final MailboxInfo DRAFTS = new MailboxInfo(-3);
    public static final MailboxInfo SENT = new MailboxInfo(-4);
    public static final MailboxInfo JUNK = new MailboxInfo(-5);
    public static final MailboxInfo TRASH = new MailboxInfo(-6);

    /**
     * The SerializedName keys map the mailbox list's JSON fields onto these private fields.
     */
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName = "";
    @SerializedName("parent_id")
    private int mParentId;
    @SerializedName("path")
    private String mPath = "";
    @SerializedName("unread_count")
    private int mUnreadCount;

    /**
     * Used only by the fixed constants here.
     */
    private MailboxInfo(int id) {
        mId = id;
    }

    public MailboxInfo(int id, String name, int parentId, String path, int unreadCount) {
        mId = id;
        mName = name;
        mParentId = parentId;
        mPath = path;
        mUnreadCount = unreadCount;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getParentId() {
        return mParentId;
    }

    /**
     * The full server path ("Parent/Child"), which subscribing refers to.
     */
    public String getPath() {
        return mPath;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    /**
     * Whether the user subscribes to a mailbox a message offers to subscribe to.
     */
    public enum SubscribeState {
        Subscribed, Unsubscribed
    }
}

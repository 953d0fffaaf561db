/*
 * A read-write view of a message's two user flags, separate from the read-only IfMessageInfo.
 */
package com.zalvono.dsmail.model.data;

/**
 * The flags of a message that the user changes in place: read and starred.
 */
public interface IfMessageStatus {
    boolean isRead();
    void setRead(boolean isRead);
    boolean isStarred();
    void setStarred(boolean isStarred);
}

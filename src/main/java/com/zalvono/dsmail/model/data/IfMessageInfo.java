/*
 * A read-only view of a message; the changeable flags are offered separately by IfMessageStatus.
 */
package com.zalvono.dsmail.model.data;

import java.util.List;

/**
 * Where a message sits: its ids, mailbox, flags and labels.
 */
public interface IfMessageInfo {
    long getId();
    long getThreadId();
    int getMailboxId();
    boolean isRead();
    boolean isStarred();
    List<Label> getLabelList();
}

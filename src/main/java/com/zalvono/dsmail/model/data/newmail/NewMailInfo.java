/*
 * Bundles a new message's preview with its thread info and matched criteria; id, subject, sender
 * and body preview are read from the preview on each call, not stored.
 */
package com.zalvono.dsmail.model.data.newmail;

import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.MatchedCriteria;
import com.zalvono.dsmail.model.data.MessagePreview;
import com.zalvono.dsmail.model.data.MessageThreadInfo;

/**
 * One new mail to notify: the message, its thread and the notification source it matched.
 */
public class NewMailInfo {
    private final MessagePreview mMessagePreview;
    private final MessageThreadInfo mThreadInfo;
    /**
     * Kept as given, like the thread info; nothing here checks or copies them.
     */
    private final MatchedCriteria mMatchedCriteria;

    public NewMailInfo(MessagePreview messagePreview, MessageThreadInfo threadInfo, MatchedCriteria matchedCriteria) {
        mMessagePreview = messagePreview;
        mThreadInfo = threadInfo;
        mMatchedCriteria = matchedCriteria;
    }

    /**
     * All four message getters go through mMessagePreview, so a null preview makes them throw.
     */
    public long getMessageId() {
        return mMessagePreview.getId();
    }

    public String getSubject() {
        return mMessagePreview.getSubject();
    }

    public EmailAddress getFrom() {
        return mMessagePreview.getFrom();
    }

    public String getBodyPreview() {
        return mMessagePreview.getBodyPreview();
    }

    public MessageThreadInfo getThreadInfo() {
        return mThreadInfo;
    }

    public MatchedCriteria getMatchedCriteria() {
        return mMatchedCriteria;
    }
}

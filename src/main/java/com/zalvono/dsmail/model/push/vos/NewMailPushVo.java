/*
 * Gson fills this read-only record from the push JSON; its account id, message id, thread, matched
 * sources and unread count are only read through the getters.
 */
package com.zalvono.dsmail.model.push.vos;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.ThreadVo;

/**
 * A new-mail push ("msg" of the push data): the account it is for, the new message and its
 * thread, which of the user's notification sources it matched, and the account's unread count.
 */
public class NewMailPushVo {
    @SerializedName("ds_account_id")
    private String mDsAccountId;
    @SerializedName("message_id")
    private long mMessageId;
    @SerializedName("thread")
    private ThreadVo mThread;
    /**
     * This field has no initial value, so it is null when the push lacks "matched_criteria", and
     * getMatchedCriteria returns that null.
     */
    @SerializedName("matched_criteria")
    private MatchedCriteriaVo mMatchedCriteria;
    /**
     * A missing "unread_count" leaves 0, which looks the same as a real count of zero.
     */
    @SerializedName("unread_count")
    private int mUnreadCount;

    public String getDsAccountId() {
        return mDsAccountId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public ThreadVo getThread() {
        return mThread;
    }

    public MatchedCriteriaVo getMatchedCriteria() {
        return mMatchedCriteria;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }
}

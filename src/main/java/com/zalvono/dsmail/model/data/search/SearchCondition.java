/*
 * Holds a mutable set of list and filter fields with empty defaults. toBundle writes every field
 * under its own key, and fromBundle reads them back into an equal condition. clone gives an
 * independent copy, and equals and hashCode cover the same fourteen fields. The isWith methods
 * turn the "not set" values into flags. Setters change the fields in place, so clone a shared
 * condition before editing it.
 */
package com.zalvono.dsmail.model.data.search;

import android.os.Bundle;

import java.util.Objects;

/**
 * What a thread list asks the server for: the list shown (location) and the search filters. An
 * empty string, a 0 id or a 0 date means "not set". Its toString names every field, so equal
 * conditions print alike.
 */
public class SearchCondition implements Cloneable {
    /**
     * Each field must use the same key in toBundle and fromBundle; a bundle written under another
     * key reads back as that field's default.
     */
    private static final String BUNDLE_KEY__LOCATION = "location";
    private static final String BUNDLE_KEY__MAILBOX_ID = "mailbox_id";
    private static final String BUNDLE_KEY__LABEL_ID = "label_id";
    private static final String BUNDLE_KEY__STARRED = "starred";
    private static final String BUNDLE_KEY__FROM = "from";
    private static final String BUNDLE_KEY__TO = "to";
    private static final String BUNDLE_KEY__SUBJECT = "subject";
    private static final String BUNDLE_KEY__KEYWORD = "keyword";
    private static final String BUNDLE_KEY__FROM_DATE = "from_date";
    private static final String BUNDLE_KEY__TO_DATE = "to_date";
    private static final String BUNDLE_KEY__SIZE = "size";
    private static final String BUNDLE_KEY__SIZE_OPERATOR = "size_operator";
    private static final String BUNDLE_KEY__HAS_ATTACHMENT = "has_attachment";
    private static final String BUNDLE_KEY__UNREAD = "unread";

    /**
     * Size filter: none, larger than or smaller than mSize bytes.
     */
    public enum SizeOperator {
        None, Greater, Less
    }

    // The list shown: a mailbox id, -30 for starred, -31 for important, 0 for all mail.
    private int mLocation;
    // The mailbox and the label a search is limited to.
    private int mMailboxId;
    private int mLabelId;
    private boolean mIsWithStarred;
    /**
     * Strings start as "" and fromBundle falls back to "", so they stay non-null unless a setter
     * is given null, which the isWith checks and equals would then throw on.
     */
    private String mFrom = "";
    private String mTo = "";
    private String mSubject = "";
    private String mKeyword = "";
    // Seconds since the epoch.
    private long mFromDate;
    private long mToDate;
    /**
     * Read together with mSizeOperator; setSize writes both at once.
     */
    private long mSize;
    private SizeOperator mSizeOperator = SizeOperator.None;
    private boolean mIsWithHasAttachment;
    private boolean mIsWithUnread;

    public int getLocation() {
        return mLocation;
    }

    public void setLocation(int location) {
        mLocation = location;
    }

    public int getMailboxId() {
        return mMailboxId;
    }

    public void setMailboxId(int mailboxId) {
        mMailboxId = mailboxId;
    }

    public int getLabelId() {
        return mLabelId;
    }

    public void setLabelId(int labelId) {
        mLabelId = labelId;
    }

    public boolean isWithStarred() {
        return mIsWithStarred;
    }

    public void setWithStarred(boolean isWithStarred) {
        mIsWithStarred = isWithStarred;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public long getFromDate() {
        return mFromDate;
    }

    public void setFromDate(long fromDate) {
        mFromDate = fromDate;
    }

    public long getToDate() {
        return mToDate;
    }

    public void setToDate(long toDate) {
        mToDate = toDate;
    }

    public long getSize() {
        return mSize;
    }

    public SizeOperator getSizeOperator() {
        return mSizeOperator;
    }

    public void setSize(SizeOperator sizeOperator, long size) {
        mSizeOperator = sizeOperator;
        mSize = size;
    }

    public boolean isWithHasAttachment() {
        return mIsWithHasAttachment;
    }

    public void setWithHasAttachment(boolean isWithHasAttachment) {
        mIsWithHasAttachment = isWithHasAttachment;
    }

    public boolean isWithUnread() {
        return mIsWithUnread;
    }

    public void setWithUnread(boolean isWithUnread) {
        mIsWithUnread = isWithUnread;
    }

    public boolean isWithMailbox() {
        // 0 means unset, here and for the label and the two dates, so a date of exactly 0 reads as
        // no date.
        return mMailboxId != 0;
    }

    public boolean isWithLabel() {
        return mLabelId != 0;
    }

    public boolean isWithFrom() {
        // Only an empty string is unset: a single space counts as set, since nothing is trimmed.
        return !mFrom.isEmpty();
    }

    public boolean isWithTo() {
        return !mTo.isEmpty();
    }

    public boolean isWithSubject() {
        return !mSubject.isEmpty();
    }

    public boolean isWithKeyword() {
        return !mKeyword.isEmpty();
    }

    public boolean isWithFromDate() {
        return mFromDate != 0;
    }

    public boolean isWithToDate() {
        return mToDate != 0;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY__LOCATION, mLocation);
        bundle.putInt(BUNDLE_KEY__MAILBOX_ID, mMailboxId);
        bundle.putInt(BUNDLE_KEY__LABEL_ID, mLabelId);
        bundle.putBoolean(BUNDLE_KEY__STARRED, mIsWithStarred);
        bundle.putString(BUNDLE_KEY__FROM, mFrom);
        bundle.putString(BUNDLE_KEY__TO, mTo);
        bundle.putString(BUNDLE_KEY__SUBJECT, mSubject);
        bundle.putString(BUNDLE_KEY__KEYWORD, mKeyword);
        bundle.putLong(BUNDLE_KEY__FROM_DATE, mFromDate);
        bundle.putLong(BUNDLE_KEY__TO_DATE, mToDate);
        bundle.putLong(BUNDLE_KEY__SIZE, mSize);
        // Stored by name, e.g. "Greater", so fromBundle can rebuild it with valueOf.
        bundle.putString(BUNDLE_KEY__SIZE_OPERATOR, mSizeOperator.name());
        bundle.putBoolean(BUNDLE_KEY__HAS_ATTACHMENT, mIsWithHasAttachment);
        bundle.putBoolean(BUNDLE_KEY__UNREAD, mIsWithUnread);
        return bundle;
    }

    /**
     * A null bundle gives the empty condition.
     */
    public static SearchCondition fromBundle(Bundle bundle) {
        SearchCondition condition = new SearchCondition();
        // Without a bundle every field keeps its default: 0, false, empty strings and
        // SizeOperator.None.
        if (bundle == null) {
            return condition;
        }
        // Missing int, long and boolean keys read back as 0 or false, the same "not set" values
        // the defaults use.
        condition.mLocation = bundle.getInt(BUNDLE_KEY__LOCATION);
        condition.mMailboxId = bundle.getInt(BUNDLE_KEY__MAILBOX_ID);
        condition.mLabelId = bundle.getInt(BUNDLE_KEY__LABEL_ID);
        condition.mIsWithStarred = bundle.getBoolean(BUNDLE_KEY__STARRED);
        // The two-argument getString also returns "" when the stored value is null, so these
        // strings are never null here.
        condition.mFrom = bundle.getString(BUNDLE_KEY__FROM, "");
        condition.mTo = bundle.getString(BUNDLE_KEY__TO, "");
        condition.mSubject = bundle.getString(BUNDLE_KEY__SUBJECT, "");
        condition.mKeyword = bundle.getString(BUNDLE_KEY__KEYWORD, "");
        condition.mFromDate = bundle.getLong(BUNDLE_KEY__FROM_DATE);
        condition.mToDate = bundle.getLong(BUNDLE_KEY__TO_DATE);
        condition.mSize = bundle.getLong(BUNDLE_KEY__SIZE);
        // A missing key falls back to None's name; a name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        condition.mSizeOperator = SizeOperator.valueOf(bundle.getString(BUNDLE_KEY__SIZE_OPERATOR, SizeOperator.None.name()));
        condition.mIsWithHasAttachment = bundle.getBoolean(BUNDLE_KEY__HAS_ATTACHMENT);
        condition.mIsWithUnread = bundle.getBoolean(BUNDLE_KEY__UNREAD);
        return condition;
    }

    @Override
    public SearchCondition clone() {
        try {
            // A field-by-field copy suffices: every field is a primitive, an immutable String or
            // an enum constant, so the clone shares nothing changeable.
            return (SearchCondition) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; wrapped as an error so clone need
            // not declare the checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchCondition)) {
            return false;
        }
        SearchCondition other = (SearchCondition) o;
        // Compares the same fourteen fields hashCode uses, so equal conditions always hash alike;
        // strings are compared by content.
        return mLocation == other.mLocation && mMailboxId == other.mMailboxId && mLabelId == other.mLabelId
                && mIsWithStarred == other.mIsWithStarred && mFrom.equals(other.mFrom) && mTo.equals(other.mTo)
                && mSubject.equals(other.mSubject) && mKeyword.equals(other.mKeyword)
                && mFromDate == other.mFromDate && mToDate == other.mToDate && mSize == other.mSize
                && mSizeOperator == other.mSizeOperator && mIsWithHasAttachment == other.mIsWithHasAttachment
                && mIsWithUnread == other.mIsWithUnread;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLocation, mMailboxId, mLabelId, mIsWithStarred, mFrom, mTo, mSubject, mKeyword,
                mFromDate, mToDate, mSize, mSizeOperator, mIsWithHasAttachment, mIsWithUnread);
    }

    @Override
    public String toString() {
        // Size prints as operator then value, e.g. "size: Greater 1024", and the dates as raw
        // numbers.
        return "location: " + mLocation + ", mailboxId: " + mMailboxId + ", labelId: " + mLabelId
                + ", starred: " + mIsWithStarred + ", from: " + mFrom + ", to: " + mTo + ", subject: " + mSubject
                + ", keyword: " + mKeyword + ", fromDate: " + mFromDate + ", toDate: " + mToDate
                + ", size: " + mSizeOperator + " " + mSize + ", hasAttachment: " + mIsWithHasAttachment
                + ", unread: " + mIsWithUnread;
    }
}

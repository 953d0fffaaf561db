/*
 * Holds a complete mail message on top of MessageBase: To, Cc, Bcc and RFC Reply-To lists, full
 * and truncated bodies, attachments and a local attachment folder name. It can be built from a
 * network value object, from bare ids, or empty as a draft or normal message. List setters clear
 * and refill the message's own lists instead of adopting the caller's list, while the getters hand
 * out those live lists. Display helpers turn address lists into text and join them with a comma
 * and a space.
 */
package com.zalvono.dsmail.model.data;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Rfc822Token;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.model.data.attachment.TempAttachment;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.net.vos.member.AttachmentVo;
import com.zalvono.dsmail.net.vos.member.MessageBodyVo;
import com.zalvono.dsmail.net.vos.member.MessageVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Message extends MessageBase {

    private static final String SEPARATOR_ADDR_LIST = ", ";

    /**
     * In this class the lists are only cleared and refilled, never replaced, so the getters never
     * return null.
     */
    private List<EmailAddress> mListTo = new ArrayList<>();
    private List<EmailAddress> mListCc = new ArrayList<>();
    private List<EmailAddress> mListBcc = new ArrayList<>();
    private List<EmailAddress> mListRfcReplyTo = new ArrayList<>();

    /**
     * Both bodies start empty; the value-object constructor fills at most one of them.
     */
    private MessageBody mBody = new MessageBody();
    private MessageBody mTruncatedBody = new MessageBody();

    /**
     * Assigned a new list in every constructor and, like the address lists, refilled in place by
     * its setter.
     */
    private List<Attachment> mAttachmentList;

    private String mLocalAttachmentFolderName = null;

    /**
     * Sets only the identifying fields and an empty attachment list; everything else keeps its
     * defaults.
     */
    public Message(long messageId, String rfcMessageId, int mailboxId, long threadId) {
        setId(messageId);
        setRfcMessageId(rfcMessageId);
        setThreadId(threadId);
        setMailboxId(mailboxId);
        mAttachmentList = new ArrayList<>();
    }

    /**
     * Builds a message from a network value object. Address strings are parsed with
     * fromAllDescription. A missing body becomes an empty body.
     */
    public Message(MessageVo vo) {
        setId(vo.getId());
        setRfcMessageId(vo.getRfcMessageId());
        setThreadId(vo.getThreadId());
        setMailboxId(vo.getMailboxId());
        setArrivalTime(vo.getArrivalTime());
        setLastModifiedTime(vo.getLastModifiedTime());
        setStarred(vo.isStarred());
        setRead(vo.isRead());
        setType(vo.getType());
        setReferTo(vo.getReplyTo());
        setFrom(EmailAddress.fromAllDescription(vo.getFrom()));
        setToAddrList(vo.getTo());
        setCcAddrList(vo.getCc());
        setBccAddrList(vo.getBcc());
        setRfcReplyToAddrList(vo.getRfcReplyTo());
        setSubject(vo.getSubject());

        MessageBodyVo bodyVo = vo.getBody();
        MessageBody body = bodyVo != null ? new MessageBody(bodyVo) : new MessageBody();
        // A received body lands in exactly one slot, truncated or full, as the body itself
        // reports; the other slot stays an empty body.
        if (body.isTruncated()) {
            mTruncatedBody = body;
        } else {
            mBody = body;
        }
        setBodyPreview(vo.getBodyPreview());

        mAttachmentList = new ArrayList<>();
        List<AttachmentVo> attVoList = vo.getAttachment();
        // A null attachment list from the server leaves an empty list, so isWithAttachment returns
        // false.
        if (attVoList != null) {
            for (AttachmentVo attVo : attVoList) {
                mAttachmentList.add(new Attachment(attVo));
            }
        }
    }

    /**
     * The flag only sets the message type as draft or normal; the other fields keep their
     * defaults.
     */
    public Message(boolean isDraft) {
        mAttachmentList = new ArrayList<>();
        if (isDraft) {
            setTypeAsDraft();
        } else {
            setTypeAsNormal();
        }
    }

    public Message() {
        this(false);
    }

    public boolean isWithSubject() {
        return !TextUtils.isEmpty(getSubject());
    }

    public boolean isWithTo() {
        return !getTo().isEmpty();
    }

    public boolean isWithCc() {
        return !getCc().isEmpty();
    }

    public boolean isWithBcc() {
        return !getBcc().isEmpty();
    }

    public boolean isWithRecipient() {
        return isWithTo() || isWithCc() || isWithBcc();
    }

    public List<EmailAddress> getTo() {
        return mListTo;
    }

    public List<EmailAddress> getCc() {
        return mListCc;
    }

    public List<EmailAddress> getBcc() {
        return mListBcc;
    }

    public List<EmailAddress> getRfcReplyTo() {
        return mListRfcReplyTo;
    }

    /**
     * Returns a new list of To, then Cc, then Bcc; duplicates across the lists are kept.
     */
    public List<EmailAddress> getRecipient() {
        List<EmailAddress> allTo = new ArrayList<>();
        allTo.addAll(mListTo);
        allTo.addAll(mListCc);
        allTo.addAll(mListBcc);
        return allTo;
    }

    /**
     * The view wraps the list built at call time, so later changes to this message's lists are not
     * reflected in it.
     */
    public Collection<String> getRecipientAddressList() {
        return Collections2.transform(getRecipient(), new Function<EmailAddress, String>() {
            @Override
            public String apply(EmailAddress address) {
                return address.getAddress();
            }
        });
    }

    /**
     * Copied into an ArrayList so each name is computed once; the user's own addresses show as the
     * localized "me" string rather than their name.
     */
    public List<String> getRecipientNameList(final Context context) {
        final AccountManager accountManager = StatusManager.getAccountManagerInstance();
        final String displayNameForSelf = context.getString(R.string.str_me);
        return new ArrayList<>(Collections2.transform(getRecipient(), new Function<EmailAddress, String>() {
            @Override
            public String apply(EmailAddress address) {
                if (accountManager.isSelf(address)) {
                    return displayNameForSelf;
                }
                return address.getName();
            }
        }));
    }

    public List<String> getToTextList() {
        return convertEmailAddressListToTextList(mListTo, false);
    }

    /**
     * Builds display text for each To address and joins it with a comma and a space; an empty list
     * gives an empty string.
     */
    public String getToTextListStringForDisplay() {
        List<String> list = convertEmailAddressListToTextList(mListTo, true);
        return TextUtils.join(SEPARATOR_ADDR_LIST, list);
    }

    public List<String> getCcTextList() {
        return convertEmailAddressListToTextList(mListCc, false);
    }

    public String getCcTextListStringForDisplay() {
        List<String> list = convertEmailAddressListToTextList(mListCc, true);
        return TextUtils.join(SEPARATOR_ADDR_LIST, list);
    }

    public List<String> getBccTextList() {
        return convertEmailAddressListToTextList(mListBcc, false);
    }

    public List<String> getRfcReplyToTextList() {
        return convertEmailAddressListToTextList(mListRfcReplyTo, false);
    }

    public final MessageBody getBody() {
        return mBody;
    }

    public final MessageBody getTruncatedBody() {
        return mTruncatedBody;
    }

    public final String getHtmlBody() {
        return mBody.getHtml();
    }

    public String getLocalAttachmentFolderName() {
        return mLocalAttachmentFolderName;
    }

    public boolean isWithBodyPreview() {
        return getBodyPreview() != null;
    }

    public List<Attachment> getAttachmentList() {
        return mAttachmentList;
    }

    /**
     * Always empty for this class.
     */
    public List<TempAttachment> getTempAttachmentList() {
        return Collections.emptyList();
    }

    @Override
    public boolean isWithAttachment() {
        return mAttachmentList != null && !mAttachmentList.isEmpty();
    }

    /**
     * Converts the token to an EmailAddress before storing it as the sender.
     */
    public void setFrom(Rfc822Token rfc822Token) {
        super.setFrom(EmailAddress.fromRfc822Token(rfc822Token));
    }

    /**
     * Replaces the To list with parsed addresses; null leaves it empty rather than null.
     */
    public void setToAddrList(List<String> to) {
        mListTo.clear();
        if (to == null) {
            return;
        }
        for (String address : to) {
            mListTo.add(EmailAddress.fromAllDescription(address));
        }
    }

    public void setCcAddrList(List<String> cc) {
        mListCc.clear();
        if (cc == null) {
            return;
        }
        for (String address : cc) {
            mListCc.add(EmailAddress.fromAllDescription(address));
        }
    }

    public void setBccAddrList(List<String> bcc) {
        mListBcc.clear();
        if (bcc == null) {
            return;
        }
        for (String address : bcc) {
            mListBcc.add(EmailAddress.fromAllDescription(address));
        }
    }

    public void setRfcReplyToAddrList(List<String> rfcReplyTo) {
        mListRfcReplyTo.clear();
        if (rfcReplyTo == null) {
            return;
        }
        for (String address : rfcReplyTo) {
            mListRfcReplyTo.add(EmailAddress.fromAllDescription(address));
        }
    }

    /**
     * Copies the given addresses into the existing list; null clears it.
     */
    public void setToList(List<EmailAddress> toList) {
        mListTo.clear();
        if (toList != null) {
            mListTo.addAll(toList);
        }
    }

    public void setCcList(List<EmailAddress> ccList) {
        mListCc.clear();
        if (ccList != null) {
            mListCc.addAll(ccList);
        }
    }

    public void setBccList(List<EmailAddress> bccList) {
        mListBcc.clear();
        if (bccList != null) {
            mListBcc.addAll(bccList);
        }
    }

    /**
     * Stores a new MessageBody made by its copy constructor, rather than keeping the caller's
     * instance.
     */
    public final void setBody(MessageBody body) {
        mBody = new MessageBody(body);
    }

    public final void setTruncatedBody(MessageBody truncatedBody) {
        mTruncatedBody = new MessageBody(truncatedBody);
    }

    /**
     * Refills the existing attachment list; null empties it.
     */
    public void setAttachmentList(Collection<Attachment> attList) {
        mAttachmentList.clear();
        if (attList != null) {
            mAttachmentList.addAll(attList);
        }
    }

    public void setLocalAttachmentFolderName(String localAttachmentFolderName) {
        mLocalAttachmentFolderName = localAttachmentFolderName;
    }
}

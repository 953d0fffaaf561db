/*
 * Declares the message contract, joining the info and status interfaces and their holders with
 * getters and setters for type, composition type, referenced message, subject, sender, recipients,
 * times, preview, labels, mailbox and RFC message id.
 */
package com.zalvono.dsmail.model.data;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface IfMessage extends IfMessageInfo, IfMessageStatus, IfMessageInfoHolder, IfMessageStatusHolder {

    boolean isLocalDraft();

    int getType();
    CompositionType getCompositionType();
    boolean isDraft();
    boolean isDeleted();
    boolean isJunk();

    /**
     * Id of the message this one refers to; Message fills it from the value object's reply-to id.
     */
    long getReferTo();
    String getSubject();
    EmailAddress getFrom();
    List<EmailAddress> getRecipients();
    Date getArrivalDate();

    boolean isWithAttachment();
    String getBodyPreview();
    List<Label> getLabelList();

    void setType(int type);
    void setCompositionType(CompositionType compType);
    void setReferTo(long referTo);
    void setSubject(String subject);
    void setFrom(EmailAddress from);
    void setRecipients(List<EmailAddress> recipients);
    /**
     * Arrival is set as a long, and is also read as a Date through getArrivalDate.
     */
    void setArrivalTime(long arrivalTime);
    long getArrivalTime();
    void setBodyPreview(String bodyPreview);
    void setLabelList(Collection<Label> labelList);

    long getLastModifiedTime();
    void setLastModifiedTime(long lastModifiedTime);

    int getMailboxId();
    void setMailboxId(int mailboxId);
    String getRfcMessageId();
    void setRfcMessageId(String rfcMessageId);
}

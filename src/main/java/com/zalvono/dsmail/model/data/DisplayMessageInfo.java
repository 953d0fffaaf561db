/*
 * Builds what the screens need to show a message or to start composing from it. A private
 * constructor, reached only through generateInstanceForView or generateInstanceForComposition,
 * fixes a Mode. From the original and that mode it derives a new Message holding the recipients,
 * subject, body and attachments the mode calls for, plus an HTML quote or forward header. The
 * getters then read from that derived message, while the original is kept for its id. BodyType
 * picks which body is rendered, and the PGP flag is passed on to the body's display data. For
 * compositions, the sender is chosen through the account manager by matching the user's own
 * addresses against the original's From, To and Cc.
 */
package com.zalvono.dsmail.model.data;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Rfc822Token;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.util.DateUtilities;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class DisplayMessageInfo {

    /**
     * Picks the body that getDerivedMessageBody returns: Full gives the derived full body,
     * Truncated gives the truncated one, and None gives a fresh empty body.
     */
    public enum BodyType {
        None, Truncated, Full;

        public boolean isForNone() {
            return this == None;
        }
    }

    /**
     * Internal mode that drives how the derived message and replied title are built; View is
     * reached only through generateInstanceForView, because getMode never returns it.
     */
    private enum Mode {
        Create, Reply, ReplyAll, Forward, View, Draft;

        /**
         * Any composition type other than Reply, ReplyAll, Forward or Draft falls to Create in the
         * default branch.
         */
        static Mode getMode(CompositionType compType) {
            switch (compType) {
            case Reply:
                return Mode.Reply;
            case ReplyAll:
                return Mode.ReplyAll;
            case Forward:
                return Mode.Forward;
            case Draft:
                return Mode.Draft;
            default:
                return Mode.Create;
            }
        }
    }

    private Message mDerivedMessage;
    private Message mOriginalMessage;

    private Mode mMode;
    private BodyType mBodyType;
    private String mRepliedTitle;
    private boolean mUsePgpText;

    /**
     * Computes the derived message and the replied title once from the original and the mode. No
     * field is reassigned after this, so every getter reflects the state at construction time.
     */
    private DisplayMessageInfo(Context context,
                               Message originalMessage, Mode mode, BodyType bodyType, boolean usePgpText) {
        mDerivedMessage = getDerivedMessage(originalMessage, mode);
        mOriginalMessage = originalMessage;

        mMode = mode;
        mBodyType = bodyType;
        // Needs the context for string resources and date formatting; the result stays null for
        // View, Create and Draft.
        mRepliedTitle = getRepliedTitle(context, originalMessage, mode);
        mUsePgpText = usePgpText;
    }

    /**
     * Each branch returns a freshly built Message, so changing the derived message's lists never
     * touches the original's lists; Create is reached through the default branch.
     */
    private static Message getDerivedMessage(Message originalMessage, Mode mode) {
        switch (mode) {
        case View:
            return convertMessageForView(originalMessage);
        case Reply:
            return convertMessageForReply(originalMessage);
        case ReplyAll:
            return convertMessageForReplyAll(originalMessage);
        case Forward:
            return convertMessageForForward(originalMessage);
        case Draft:
            return convertMessageForDraft(originalMessage);
        default:
            return convertMessageForCreate(originalMessage);
        }
    }

    /**
     * Builds the HTML placed above quoted text. Reply and ReplyAll fill a quote pattern with the
     * original sender and arrival time. Forward builds a block of labelled lines. Values are
     * HTML-encoded because the result is inserted into HTML; any other mode yields null.
     */
    private static String getRepliedTitle(Context context, Message originalMessage, Mode mode) {
        switch (mode) {
        case Reply:
        case ReplyAll: {
            String senderNameOrAddress = originalMessage.getFromTextForDisplay();
            String time = DateUtilities.getDetailedDateTimeString(context, originalMessage.getArrivalDate());
            return context.getString(R.string.pattern_quote_text, TextUtils.htmlEncode(senderNameOrAddress), TextUtils.htmlEncode(time));
        }
        case Forward: {
            String time = DateUtilities.getDetailedDateTimeString(context, originalMessage.getArrivalDate());
            // The LinkedHashMap keeps insertion order, so lines come out as From, Date, Subject,
            // To and then Cc, which is added only when the original has Cc recipients.
            LinkedHashMap<Integer, String> fieldContentMap = new LinkedHashMap<>();
            fieldContentMap.put(R.string.mail_field_from, originalMessage.getFromTextForDisplay());
            fieldContentMap.put(R.string.mail_field_date, time);
            fieldContentMap.put(R.string.mail_field_subject, originalMessage.getSubject());
            fieldContentMap.put(R.string.mail_field_to, originalMessage.getToTextListStringForDisplay());
            if (originalMessage.isWithCc()) {
                fieldContentMap.put(R.string.mail_field_cc, originalMessage.getCcTextListStringForDisplay());
            }

            StringBuilder builder = new StringBuilder();
            // The forward heading and the field labels come from resources and are appended
            // without encoding; only the field contents pass through htmlEncode.
            builder.append(String.format("%s</br>\n", context.getString(R.string.template_forward)));
            for (int fieldTitleResId : fieldContentMap.keySet()) {
                String fieldContent = fieldContentMap.get(fieldTitleResId);
                builder.append(context.getString(fieldTitleResId));
                builder.append(" : ");
                builder.append(TextUtils.htmlEncode(fieldContent));
                builder.append("</br>\n");
            }
            // The extra break leaves a blank line between the forwarded header block and whatever
            // the caller appends after it.
            builder.append("</br>\n");
            return builder.toString();
        }
        default:
            return null;
        }
    }

    /**
     * Both the body type and the PGP flag come straight from the caller here, unlike the
     * composition path.
     */
    public static DisplayMessageInfo generateInstanceForView(Context context, Message originalMessage, BodyType bodyType, boolean usePgpText) {
        return new DisplayMessageInfo(context, originalMessage, Mode.View, bodyType, usePgpText);
    }

    /**
     * The mode is taken from the composition type, and the decryption preference becomes the
     * PGP-text flag used when rendering the body.
     */
    public static DisplayMessageInfo generateInstanceForComposition(Context context, CompositionInfo compositionInfo,
                                                                    Message originalMessage, BodyType bodyType) {
        Mode mode = Mode.getMode(compositionInfo.getMode());
        boolean shouldUseDecryption = compositionInfo.isTryToUseDecryption();
        return new DisplayMessageInfo(context, originalMessage, mode, bodyType, shouldUseDecryption);
    }

    /**
     * Copies every field shown when viewing, including Bcc, attachments and arrival time, into a
     * message of normal type. The setters copy the lists into the new message's own lists.
     */
    private static Message convertMessageForView(Message original) {
        Message message = new Message();
        message.setFrom(original.getFrom());
        message.setToList(original.getTo());
        message.setCcList(original.getCc());
        message.setBccList(original.getBcc());
        message.setSubject(original.getSubject());
        message.setBody(original.getBody());
        message.setTruncatedBody(original.getTruncatedBody());
        message.setAttachmentList(original.getAttachmentList());
        message.setArrivalTime(original.getArrivalTime());

        return message;
    }

    /**
     * Starts a fresh draft that keeps the original's To, Cc, subject and bodies, with the sender
     * chosen by decideSenderEmail; Bcc and attachments are not carried over.
     */
    private static Message convertMessageForCreate(Message original) {
        Message message = new Message(true);
        message.setFrom(decideSenderEmail(original.getFrom(), original.getTo(), original.getCc()));
        message.setSubject(original.getSubject());
        message.setToList(original.getTo());
        message.setCcList(original.getCc());
        message.setBody(original.getBody());
        message.setTruncatedBody(original.getTruncatedBody());

        return message;
    }

    /**
     * Returns a new list in the original order, without the addresses the account manager reports
     * as the user's own; duplicates of other addresses are kept.
     */
    private static List<EmailAddress> filterSelf(List<EmailAddress> origin) {
        AccountManager accountManager = StatusManager.getAccountManagerInstance();
        List<EmailAddress> filterList = new ArrayList<>();
        for (EmailAddress address : origin) {
            if (!accountManager.isSelf(address)) {
                filterList.add(address);
            }
        }
        return filterList;
    }

    /**
     * Reply gets its recipients from getToListForReply and leaves Cc empty. If that list comes
     * back empty, the original sender becomes the sole recipient, so the reply always has at least
     * one To address. For example, a self-sent message with only the user's own addresses in To
     * ends up addressed to its From.
     */
    private static Message convertMessageForReply(Message original) {
        Message message = new Message(true);
        message.setFrom(decideSenderEmail(original.getFrom(), original.getTo(), original.getCc()));

        List<EmailAddress> toList = getToListForReply(original);
        if (toList.isEmpty()) {
            toList.add(original.getFrom());
        }
        message.setToList(toList);
        message.setSubject(getSubjectForReply(original));
        // The original body is wrapped in a new MessageBody, and setBody wraps it once more, so
        // the derived message never holds the original's body instance.
        message.setBody(new MessageBody(original.getBody()));
        message.setTruncatedBody(original.getTruncatedBody());
        return message;
    }

    /**
     * Reply-all falls back to the original sender only when both To and Cc are empty. A non-empty
     * Cc alone is enough, and then To may stay empty.
     */
    private static Message convertMessageForReplyAll(Message original) {
        Message message = new Message(true);
        message.setFrom(decideSenderEmail(original.getFrom(), original.getTo(), original.getCc()));

        List<EmailAddress> toList = getToListForReply(original);
        List<EmailAddress> ccList = getCcListForReplyAll(original);
        if (toList.isEmpty() && ccList.isEmpty()) {
            toList.add(original.getFrom());
        }
        message.setToList(toList);
        message.setCcList(ccList);
        message.setSubject(getSubjectForReply(original));
        message.setBody(new MessageBody(original.getBody()));
        message.setTruncatedBody(original.getTruncatedBody());
        return message;
    }

    /**
     * Forward leaves every recipient list empty for the user to fill, prefixes the subject, and
     * keeps the original attachments.
     */
    private static Message convertMessageForForward(Message original) {
        Message message = new Message(true);
        message.setFrom(decideSenderEmail(original.getFrom(), original.getTo(), original.getCc()));
        message.setSubject(getSubjectForForward(original));
        message.setBody(new MessageBody(original.getBody()));
        message.setTruncatedBody(original.getTruncatedBody());
        message.setAttachmentList(original.getAttachmentList());
        return message;
    }

    /**
     * Reopening a draft copies every field as stored, including Bcc and attachments; the sender is
     * kept as saved rather than chosen again by decideSenderEmail.
     */
    private static Message convertMessageForDraft(Message original) {
        Message message = new Message(true);
        message.setFrom(original.getFrom());
        message.setToList(original.getTo());
        message.setCcList(original.getCc());
        message.setBccList(original.getBcc());
        message.setSubject(original.getSubject());
        message.setBody(original.getBody());
        message.setTruncatedBody(original.getTruncatedBody());
        message.setAttachmentList(original.getAttachmentList());
        return message;
    }

    /**
     * Starts from the account's main address. When SMTP detection is on, it looks for one of the
     * user's own addresses first in the received From, then in To, then in Cc, and the first hit
     * wins. For example, with main a@x and a token for b@x, a To of [B@X] returns the b@x token.
     * If detection is off, or nothing matches, the main address is returned.
     */
    public static Rfc822Token decideSenderEmail(
            EmailAddress fromOfReceivedMessage, List<EmailAddress> toList, List<EmailAddress> ccList) {
        AccountManager accountManager = StatusManager.getAccountManagerInstance();
        Rfc822Token senderEmail = accountManager.getMainEmail();

        if (accountManager.isEnableSmtpDetect()) {
            List<Rfc822Token> rfc822TokenList = accountManager.getRfc822TokenList();

            // If we get fromOfReceivedMessage, find the match one.
            if (fromOfReceivedMessage != null) {
                // The single From address is wrapped in a one-element list so the same matcher can
                // handle it.
                Rfc822Token matchEmail = getMatchEmail(Arrays.asList(new EmailAddress[]{fromOfReceivedMessage}), senderEmail, rfc822TokenList);
                if (matchEmail != null) {
                    return matchEmail;
                }
            }

            Rfc822Token matchEmail = getMatchEmail(toList, senderEmail, rfc822TokenList);
            if (matchEmail != null) {
                return matchEmail;
            }

            matchEmail = getMatchEmail(ccList, senderEmail, rfc822TokenList);
            if (matchEmail != null) {
                return matchEmail;
            }
        }

        return senderEmail;
    }

    /**
     * Compares addresses case-insensitively through a lowercased view of mails. The prime email
     * takes precedence whenever it appears anywhere in the list. Otherwise the first token in
     * rfc822TokenList order that appears in the list is returned, and null if none does. The
     * transformed collection is a lazy view, so each contains call lowercases the list again.
     */
    private static Rfc822Token getMatchEmail(
            List<EmailAddress> mails, Rfc822Token primeEmail, List<Rfc822Token> rfc822TokenList) {

        Collection<String> targetList =
                Collections2.transform(mails, new Function<EmailAddress, String>() {
                    @Override
                    public String apply(EmailAddress addr) {
                        return addr.getAddress().toLowerCase();
                    }
                });

        if (targetList.contains(primeEmail.getAddress().toLowerCase())) {
            return primeEmail;
        }

        for (Rfc822Token rfc822Token : rfc822TokenList) {
            if (targetList.contains(rfc822Token.getAddress().toLowerCase())) {
                return rfc822Token;
            }
        }
        return null;
    }

    /**
     * True when the original's From is one of the user's own addresses, which decides how reply
     * recipients are built.
     */
    private static boolean isSentOriginalBySelf(Message message) {
        EmailAddress sender = message.getFrom();
        return StatusManager.getAccountManagerInstance().isSelf(sender);
    }

    /**
     * For a message the user sent, a single To recipient is kept as-is, even if it is the user.
     * With several recipients the user's own addresses are removed; for example, [me, bob] becomes
     * [bob], and an empty To stays empty. For a received message, the RFC Reply-To list is used
     * when present, and the From address otherwise.
     */
    private static List<EmailAddress> getToListForReply(Message message) {
        List<EmailAddress> toList = new ArrayList<>();
        if (isSentOriginalBySelf(message)) {
            List<EmailAddress> originalToList = message.getTo();
            int size = originalToList.size();
            if (size == 1) {
                toList.addAll(originalToList);
            } else {
                List<EmailAddress> filterList = filterSelf(originalToList);
                toList.addAll(filterList);
            }
        } else {
            List<EmailAddress> replyToList = message.getRfcReplyTo();
            if (replyToList.isEmpty()) {
                toList.add(message.getFrom());
            } else {
                toList.addAll(replyToList);
            }
        }
        return toList;
    }

    /**
     * For a message the user sent, Cc is the original Cc without the user's own addresses. For a
     * received message, it is the original To plus Cc, minus the user's own addresses. Nothing is
     * removed because it already appears in the reply's To list.
     */
    private static List<EmailAddress> getCcListForReplyAll(Message message) {
        List<EmailAddress> ccList = new ArrayList<>();
        if (isSentOriginalBySelf(message)) {
            List<EmailAddress> originalCcList = message.getCc();

            List<EmailAddress> filterList = filterSelf(originalCcList);
            ccList.addAll(filterList);
        } else {
            List<EmailAddress> originalToAndCcList = new ArrayList<>();
            originalToAndCcList.addAll(message.getTo());
            originalToAndCcList.addAll(message.getCc());

            List<EmailAddress> filterList = filterSelf(originalToAndCcList);
            ccList.addAll(filterList);
        }
        return ccList;
    }

    /**
     * The check is case-sensitive and needs the exact "Re: " with a space, so "Re: x" stays as it
     * is while "RE: x" becomes "Re: RE: x". The subject must be non-null because startsWith is
     * called on it.
     */
    private static String getSubjectForReply(Message message) {
        String subject = message.getSubject();
        if (!subject.startsWith("Re: ")) {
            subject = "Re: " + subject;
        }
        return subject;
    }

    /**
     * The prefix is always added, so forwarding "Fwd: x" gives "Fwd: Fwd: x".
     */
    private static String getSubjectForForward(Message message) {
        String subject = "Fwd: " + message.getSubject();
        return subject;
    }

    public Message getOriginalMessage() {
        return mOriginalMessage;
    }

    /**
     * Reads the id from the original, because the derived copies are built without setting an id.
     */
    public long getOriginalMessageId() {
        return mOriginalMessage.getId();
    }

    public boolean isForView() {
        return Mode.View.equals(mMode);
    }

    public boolean isForCreate() {
        return Mode.Create.equals(mMode);
    }

    /**
     * True for both Reply and ReplyAll; no public method tells these two modes apart.
     */
    public boolean isForReply() {
        return Mode.Reply.equals(mMode) || Mode.ReplyAll.equals(mMode);
    }

    public boolean isForForward() {
        return Mode.Forward.equals(mMode);
    }

    public boolean isForDraft() {
        return Mode.Draft.equals(mMode);
    }

    /**
     * Address, subject and attachment getters read the derived message, so in reply modes they
     * return the computed reply recipients, not the original's.
     */
    public EmailAddress getFrom() {
        return mDerivedMessage.getFrom();
    }

    public List<EmailAddress> getTo() {
        return mDerivedMessage.getTo();
    }

    public List<EmailAddress> getCc() {
        return mDerivedMessage.getCc();
    }

    public List<EmailAddress> getBcc() {
        return mDerivedMessage.getBcc();
    }

    public String getSubject() {
        return mDerivedMessage.getSubject();
    }

    public List<Attachment> getAttachmentList() {
        return mDerivedMessage.getAttachmentList();
    }

    /**
     * Non-null only in Reply, ReplyAll and Forward modes, as built in getRepliedTitle.
     */
    public String getRepliedTitle() {
        return mRepliedTitle;
    }

    /**
     * Chooses the body by BodyType and then asks it for display data, telling it whether to use
     * the PGP text.
     */
    public MessageBody.DisplayData getDerivedMessageContent() {
        MessageBody body = getDerivedMessageBody();
        return body.getDisplayData(mUsePgpText);
    }

    private MessageBody getDerivedMessageBody() {
        MessageBody body;
        switch (mBodyType) {
        case Full:
            body = mDerivedMessage.getBody();
            break;
        case Truncated:
            body = mDerivedMessage.getTruncatedBody();
            break;
        default:
            body = new MessageBody();
            break;
        }
        return body;
    }

    /**
     * Renders the derived message's header as an HTML table, one row per field, in the order
     * Subject, From, To, Cc, Date. The To and Cc rows appear only when those lists are non-empty,
     * and Bcc is never shown. Field contents are HTML-encoded, while labels from resources are
     * inserted as they are.
     */
    public String generateMessageHeaderInHtmlForm(Context context) {
        Message message = mDerivedMessage;

        LinkedHashMap<Integer, String> fieldContentMap = new LinkedHashMap<>();
        fieldContentMap.put(R.string.mail_field_subject, message.getSubject());
        fieldContentMap.put(R.string.mail_field_from, message.getFromTextForDisplay());
        if (message.isWithTo()) {
            fieldContentMap.put(R.string.mail_field_to, message.getToTextListStringForDisplay());
        }
        if (message.isWithCc()) {
            fieldContentMap.put(R.string.mail_field_cc, message.getCcTextListStringForDisplay());
        }
        String time = DateUtilities.getDetailedDateTimeString(context, message.getArrivalDate());
        fieldContentMap.put(R.string.mail_field_date, time);

        StringBuilder builder = new StringBuilder();
        builder.append("<table><tbody>");
        for (int fieldTitleResId : fieldContentMap.keySet()) {
            String fieldContent = fieldContentMap.get(fieldTitleResId);
            builder.append("<tr>");
            builder.append("<td>" + context.getString(fieldTitleResId) + "</td>");
            builder.append("<td>" + TextUtils.htmlEncode(fieldContent) + "</td>");
            builder.append("</tr>");
        }
        builder.append("</tbody></table>");
        return builder.toString();
    }
}

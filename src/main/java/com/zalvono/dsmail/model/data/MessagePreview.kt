/*
 * Builds a message preview model from the network preview value object without any network call.
 * fromVo passes the VO fields to the constructor by position, and the init block copies them into
 * the properties inherited from MessageBase. The sender and each recipient string are parsed into
 * EmailAddress objects. The attachment flag is kept in a private field and exposed by overriding
 * isWithAttachment.
 */
package com.zalvono.dsmail.model.data

import com.zalvono.dsmail.net.vos.member.MessagePreviewVo

/**
 * convert vo object of message preview into view data of message (without any network communication)
 */
class MessagePreview(
        messageId: Long,
        rfcMessageId: String,
        threadId: Long,
        mailboxId: Int,
        fromDescription: String,
        recipients: List<String>,
        subject: String,
        bodyPreview: String?,
        arrivalTime: Long,
        lastModifiedTime: Long,
        type: Int,
        referTo: Long,
        star: Boolean,
        read: Boolean,
        private val mIsWithAttachment: Boolean) : MessageBase() {

    companion object {
        @JvmStatic
        fun fromVo(messagePreviewVo: MessagePreviewVo): MessagePreview {
            return MessagePreview(
                    messagePreviewVo.id,
                    messagePreviewVo.rfcMessageId,
                    messagePreviewVo.threadId,
                    messagePreviewVo.mailboxId,
                    messagePreviewVo.from,
                    messagePreviewVo.recipients,
                    messagePreviewVo.subject,
                    messagePreviewVo.bodyPreview,
                    messagePreviewVo.arrivalTime,
                    messagePreviewVo.lastModifiedTime,
                    messagePreviewVo.type,
                    messagePreviewVo.replyTo,
                    messagePreviewVo.isStarred,
                    messagePreviewVo.isRead,
                    messagePreviewVo.isWithAttachment)
        }
    }

    /**
     * The flag lives in this class, not in the base, so this override is the only way to read it.
     */
    override fun isWithAttachment(): Boolean
        = mIsWithAttachment

    /**
     * Runs after the MessageBase() constructor has finished, so these values replace whatever the
     * base set up.
     */
    init {
        id = messageId
        this.rfcMessageId = rfcMessageId
        this.threadId = threadId
        this.mailboxId = mailboxId
        this.from = EmailAddress.fromAllDescription(fromDescription)
        // The list is pre-sized and keeps the input order; an empty recipients list gives an empty
        // address list.
        val recipientsAddress: MutableList<EmailAddress> = ArrayList(recipients.size)
        for (i in recipients.indices) {
            recipientsAddress.add(EmailAddress.fromAllDescription(recipients[i]))
        }
        this.recipients = recipientsAddress
        this.subject = subject
        this.bodyPreview = bodyPreview
        this.arrivalTime = arrivalTime
        this.lastModifiedTime = lastModifiedTime
        this.type = type
        this.referTo = referTo
        this.isStarred = star
        this.isRead = read
    }
}

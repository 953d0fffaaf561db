package com.zalvono.dsmail.model.notification

/**
 * What a notification is about; each kind has its own channel.
 */
enum class NotificationType(val channelId: String) {
    NewMail("MailPlusNewMailNotification"),
    Download("download")
}

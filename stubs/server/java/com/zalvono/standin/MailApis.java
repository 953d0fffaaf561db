package com.zalvono.standin;

import java.util.List;

/**
 * Registration point of the mail APIs (SYNO.MailClient.Thread, .Message, .Mailbox, .Label,
 * .Draft, .Attachment, .Sticker, .Contact, .Info, .Setting, ...): one ApiHandler subclass per API
 * in this package, following the app's request builders, listed here.
 */
final class MailApis {
    private MailApis() {
    }

    static List<ApiHandler> create(Store store) {
        return List.of(
                new MailInfoApi(),
                new MailSettingApi(),
                new PersonalNotificationApi(),
                new ThreadApi(),
                new MessageApi(),
                new MailboxApi(),
                new LabelApi(),
                new DraftApi(),
                new AttachmentApi(),
                new StickerApi(),
                new ContactApi(),
                new CalendarApi(store),
                new PgpApi());
    }
}

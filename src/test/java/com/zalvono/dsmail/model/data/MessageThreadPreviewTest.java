/*
 * Builds one thread from JSON holding two copies of one mail, another mail and a draft, then
 * checks how MessageThreadPreview handles it for a given data source. It checks how copies are
 * folded together, how messages, drafts and unread mail are counted, and which arrival time is
 * shown. It also checks that the counts are redone after updates and removals.
 */
package com.zalvono.dsmail.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalvono.dsmail.net.vos.member.ThreadVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageThreadPreviewTest {
    // Mail 11 (inbox, unread) and 12 (its copy in Sent) share an RFC id; 13 is another mail; 14 a draft.
    static final String THREAD_JSON = "{\"id\":1,\"last_modified\":300,\"message_list\":["
            + "{\"id\":11,\"rfc_message_id\":\"<a@x>\",\"thread_id\":1,\"mailbox_id\":-1,\"from\":\"Bob <bob@x.org>\",\"arrival_time\":100,\"read\":false},"
            + "{\"id\":12,\"rfc_message_id\":\"<a@x>\",\"thread_id\":1,\"mailbox_id\":-4,\"from\":\"Bob <bob@x.org>\",\"arrival_time\":100,\"read\":true},"
            + "{\"id\":13,\"rfc_message_id\":\"<b@x>\",\"thread_id\":1,\"mailbox_id\":-1,\"from\":\"Carol <carol@x.org>\",\"arrival_time\":200,\"read\":true}],"
            + "\"draft_list\":[{\"id\":14,\"thread_id\":1,\"mailbox_id\":-3,\"type\":1,\"arrival_time\":300,\"read\":true}],"
            + "\"label_list\":[{\"id\":5,\"name\":\"Work\"}]}";

    /**
     * Parses THREAD_JSON anew on every call, so each test mutates its own MessageThread.
     */
    static MessageThread thread() {
        return new MessageThread(new Gson().fromJson(THREAD_JSON, ThreadVo.class));
    }

    @Test
    public void copiesOfOneMailCountOnceAndActionsReachAllCopies() {
        MessageThreadPreview preview = MessageThreadPreview.generateInstanceForDataSource(DataSourceInfo.generateByMailbox(-1), thread());

        // The count is two, not three: 11 and 12 share the RFC id and count once, and 13 is the
        // other; draft 14 is counted apart.
        assertEquals(2, preview.getMessageCount());
        assertEquals(1, preview.getDraftCount());
        // Only 11 is unread, so the folded mail counts once as unread.
        assertEquals(1, preview.getUnreadCount());
        MessageBase shown = preview.getMessageList().get(0);
        // Seen from the inbox (-1), the inbox copy 11 stands for the mail, while getAllIdList
        // keeps both copy ids so an action on it reaches 11 and 12.
        assertEquals(11, shown.getId());
        assertEquals(Arrays.asList(11L, 12L), shown.getAllIdList());
        // In the inbox the latest arrival is mail 13 at 200; from mailbox -3 the draft's 300 is
        // shown instead.
        assertEquals(200, preview.getDisplayArrivalTime(DataSourceInfo.generateByMailbox(-1)));
        assertEquals(300, preview.getDisplayArrivalTime(DataSourceInfo.generateByMailbox(-3)));
    }

    @Test
    public void sentListShowsTheSentCopy() {
        MessageThreadPreview preview = MessageThreadPreview.generateInstanceForDataSource(DataSourceInfo.generateByMailbox(-4), thread());

        // From the Sent mailbox (-4), the read copy 12 stands for the mail, so nothing is unread.
        assertEquals(12, preview.getMessageList().get(0).getId());
        assertEquals(0, preview.getUnreadCount());
    }

    @Test
    public void updateAndRemoveRecount() {
        MessageThreadPreview preview = MessageThreadPreview.generateInstanceForDataSource(DataSourceInfo.generateByMailbox(-1), thread());

        // updateMessages returns true here because mail 11 was found and changed.
        assertTrue(preview.updateMessages(Collections.singletonList(11L), message -> message.setRead(true)));
        assertEquals(0, preview.getUnreadCount());
        // Moving the inbox copy to the trash leaves the Sent copy to stand for the mail.
        preview.updateMessages(Collections.singletonList(11L), message -> message.setMailboxId(-6));
        assertEquals(12, preview.getMessageList().get(0).getId());
        // Removing draft 14 leaves both mails counted, since a draft is not counted among
        // messages.
        assertTrue(preview.removeMessages(Collections.singletonList(14L)));
        assertEquals(0, preview.getDraftCount());
        assertEquals(2, preview.getMessageCount());
        // Only 13 is left in the Inbox.
        assertEquals(1, preview.getTargetMessageCount(DataSourceInfo.generateByMailbox(-1)));
    }
}

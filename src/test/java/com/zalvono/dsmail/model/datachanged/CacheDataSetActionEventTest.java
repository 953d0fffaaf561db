/*
 * Checks that moving a mail to mailbox -6 drops its thread from an inbox UiCacheDataSet and lowers
 * the total. It also checks that the matching undo event restores the thread, the total and the
 * mail's mailbox.
 */
package com.zalvono.dsmail.model.datachanged;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.UiCacheDataSet;
import com.zalvono.dsmail.net.vos.member.ThreadVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CacheDataSetActionEventTest {
    /**
     * Builds a one-message thread in mailbox -1 whose arrival time equals its id, so thread 2 is
     * newer than thread 1.
     */
    private static MessageThread thread(long id, long messageId) {
        String json = "{\"id\":" + id + ",\"message_list\":[{\"id\":" + messageId + ",\"thread_id\":" + id
                + ",\"mailbox_id\":-1,\"arrival_time\":" + id + "}]}";
        return new MessageThread(new Gson().fromJson(json, ThreadVo.class));
    }

    @Test
    public void moveToTrashDropsTheThreadAndUndoBringsItBack() {
        UiCacheDataSet inbox = new UiCacheDataSet(RuntimeEnvironment.getApplication());
        inbox.setDataSourceInfo(DataSourceInfo.generateByMailbox(-1));
        // 40 is the total given with the list and is larger than the two threads loaded, so the
        // totals checked below move from 40, not from the list size.
        inbox.replace(Arrays.asList(thread(2, 21), thread(1, 11)), 40);

        new MessageMailboxSetEvent(Collections.singletonList(11L), -6).updateCacheDataSet(inbox);
        assertEquals(1, inbox.queryDataSet().getThreadList().size());
        assertEquals(39, inbox.queryTotalCount());

        // The undo map is keyed by the mailbox to return to (-1) and lists the mail ids to move
        // back there.
        new MessageUndoSetMailboxEvent(Collections.singletonMap(-1, Collections.singletonList(11L))).updateCacheDataSet(inbox);
        assertEquals(2, inbox.queryDataSet().getThreadList().size());
        assertEquals(40, inbox.queryTotalCount());
        assertEquals(-1, inbox.queryThread(1).getMessageThreadPreview().getMessageList().get(0).getMailboxId());
    }
}

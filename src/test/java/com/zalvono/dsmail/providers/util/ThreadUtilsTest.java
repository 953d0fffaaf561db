/*
 * Stores thread lists per data source with ThreadUtils and checks that replacing one source's list
 * leaves another source's list alone. It checks that queried previews keep the stored order,
 * subject and labels. It also checks that deleting a thread removes it from every source and from
 * lookup by id.
 */
package com.zalvono.dsmail.providers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.MessageThread;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.net.vos.member.ThreadVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {
    /**
     * Each thread has one message in the given mailbox, a subject of "s" plus the id,
     * last_modified and arrival_time equal to the id, and label 5.
     */
    private static MessageThread thread(long id, long messageId, int mailboxId) {
        String json = "{\"id\":" + id + ",\"last_modified\":" + id + ",\"message_list\":[{\"id\":" + messageId
                + ",\"thread_id\":" + id + ",\"mailbox_id\":" + mailboxId + ",\"subject\":\"s" + id + "\",\"arrival_time\":" + id
                + "}],\"label_list\":[{\"id\":5}]}";
        return new MessageThread(new Gson().fromJson(json, ThreadVo.class));
    }

    @Test
    public void replaceAllThenQueryByDataSource() {
        Context context = RuntimeEnvironment.getApplication();
        DataSourceInfo inbox = DataSourceInfo.generateByMailbox(-1);
        DataSourceInfo label = DataSourceInfo.generateByLabel(5);

        ThreadUtils.replaceAllThreadByDataSource(context, inbox, Arrays.asList(thread(2, 21, -1), thread(1, 11, -1)));
        ThreadUtils.replaceAllThreadByDataSource(context, label, Collections.singletonList(thread(1, 11, -1)));
        // This second inbox replacement drops thread 1 and adds thread 3, while the label list
        // saved in between still holds thread 1.
        ThreadUtils.replaceAllThreadByDataSource(context, inbox, Arrays.asList(thread(3, 31, -1), thread(2, 21, -1)));

        List<MessageThreadPreview> inboxList = ThreadUtils.queryMessageThreadPreviewListByDataSource(context, inbox);
        assertEquals(2, inboxList.size());
        // Previews come back in the order the list was given, thread 3 before thread 2.
        assertEquals(3, inboxList.get(0).getId());
        assertEquals("s3", inboxList.get(0).getSubject());
        assertEquals(5, inboxList.get(0).getLabelList().get(0).getId());
        assertEquals(2, inboxList.get(1).getId());
        // The label list still shows thread 1, which the inbox no longer does.
        assertEquals(1, ThreadUtils.queryMessageThreadPreviewListByDataSource(context, label).get(0).getId());

        // Deleting thread 1 also empties the label list and leaves nothing to find by its id.
        ThreadUtils.deleteThread(context, Collections.singletonList(1L));
        assertEquals(0, ThreadUtils.queryMessageThreadPreviewListByDataSource(context, label).size());
        assertNull(ThreadUtils.queryMessageThreadPreviewByThreadId(context, 1));
    }
}

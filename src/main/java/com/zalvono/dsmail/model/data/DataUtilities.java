/*
 * Stateless static helpers with no shared fields.
 */
package com.zalvono.dsmail.model.data;

import com.google.common.base.Function;
import com.zalvono.dsmail.net.vos.member.ThreadVo;

import java.util.List;

/**
 * Small conversions between server values and the model.
 */
public class DataUtilities {

    public static Function<ThreadVo, MessageThread> getTransformFunctionFromThreadVoToMessageThread() {
        // Returns a Guava Function that wraps each ThreadVo in a new MessageThread, for use
        // wherever a Function is expected.
        return threadVo -> new MessageThread(threadVo);
    }

    /**
     * The message with this id, counting the copies merged into a message (same RFC id); null if
     * none.
     */
    public static MessageBase findMessageFromMessagePreviewList(List<? extends MessageBase> messageList, long messageId) {
        // Scans in list order, and the first message whose id list holds the id wins; an empty
        // list gives null.
        for (MessageBase message : messageList) {
            if (message.getAllIdList().contains(messageId)) {
                return message;
            }
        }
        return null;
    }
}

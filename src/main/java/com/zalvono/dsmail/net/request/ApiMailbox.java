/*
 * Builds the mailbox calls; each setAs method sets its method and params and returns a typed call.
 * Mailboxes are named by int ids, except in subscribe, which takes the mailbox's path. delete
 * takes a list so several mailboxes fit in one call.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.MailboxCreateVo;
import com.zalvono.dsmail.net.vos.response.MailboxListResponseVo;
import com.zalvono.dsmail.net.vos.response.MailboxListVirtualResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.List;

/**
 * SYNO.MailClient.Mailbox: list the mailboxes (and the virtual ids' real mailboxes), create,
 * rename or move, delete, and subscribe to one by its path.
 */
public class ApiMailbox extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Mailbox";

    private enum Method implements ApiRequest.Method {
        LIST("list"), LIST_VIRTUAL("list_virtual"), CREATE("create"), SET("set"), DELETE("delete"), SUBSCRIBE("subscribe");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiMailbox() {
        super(API_NAME);
    }

    public RequestCall<MailboxListResponseVo> setAsList(boolean withUnreadCount, boolean subscribedOnly) {
        setApiMethod(Method.LIST);
        putParam("with_unread", withUnreadCount);
        // subscribed_only set to true asks for the subscribed mailboxes only; subscription is what
        // setAsSubscribe turns on and off.
        putParam("subscribed_only", subscribedOnly);
        return generateCall(MailboxListResponseVo.class);
    }

    public RequestCall<MailboxListVirtualResponseVo> setAsListVirtual() {
        setApiMethod(Method.LIST_VIRTUAL);
        return generateCall(MailboxListVirtualResponseVo.class);
    }

    /** parentId 0 makes a top-level mailbox. */
    public RequestCall<MailboxCreateVo> setAsCreate(String name, int parentId) {
        setApiMethod(Method.CREATE);
        putParam("name", name);
        putParam("parent_id", parentId);
        return generateCall(MailboxCreateVo.class);
    }

    /** Renames the mailbox, and moves it under parentId unless that is null. */
    public RequestCall<BasicResponseVo> setAsSet(int mailboxId, String name, Integer parentId) {
        setApiMethod(Method.SET);
        putParam("id", mailboxId);
        // Each param is added only when given. A null name with a parentId moves the mailbox
        // without renaming it; for example, setAsSet(7, null, 0) sets only id and parent_id,
        // moving mailbox 7 to the top level.
        if (name != null) putParam("name", name);
        if (parentId != null) putParam("parent_id", parentId);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsDelete(List<Integer> mailboxIds) {
        setApiMethod(Method.DELETE);
        putParam("id", mailboxIds);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsSubscribe(String mailboxPath, boolean subscribe) {
        setApiMethod(Method.SUBSCRIBE);
        // The path, not an id, selects the mailbox; subscribe set to false unsubscribes it.
        putParam("path", mailboxPath);
        putParam("subscribe", subscribe);
        return generateCall(BasicResponseVo.class);
    }
}

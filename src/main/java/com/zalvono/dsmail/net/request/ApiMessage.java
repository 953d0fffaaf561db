/*
 * Builds the requests of the message API. Each setAs method names the server method with
 * setApiMethod, puts that method's parameters, and returns the call from generateCall, typed with
 * the answer class to parse. Only a get that asks for truncation sets a version of its own; the
 * other requests set none. Ids always go as a list, so one request acts on many messages at once.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.net.vos.response.MessageGetResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.request.SimpleVersionComputer;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.List;

/**
 * SYNO.MailClient.Message (v1-2): get messages (a truncated body from version 2), move them, mark
 * them read or starred, report them as spam or not.
 */
public class ApiMessage extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Message";
    /**
     * Version the truncate parameter needs; a get without truncation sets no version.
     */
    private static final int API_VERSION_TRUNCATE = 2;

    /**
     * toString gives the server's method name for each constant.
     */
    private enum Method implements ApiRequest.Method {
        GET("get"), SET_MAILBOX("set_mailbox"), SET_READ("set_read"), SET_STAR("set_star"), REPORT_SPAM("report_spam");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiMessage() {
        super(API_NAME);
    }

    /** The whole bodies, with or without a body preview (the form of the older works). */
    public RequestCall<MessageGetResponseVo> setAsGet(List<Long> messageIds, boolean withBodyPreview) {
        // Passes truncate false, so no version is set, though the truncate parameter is still
        // sent, as false.
        return setAsGet(messageIds, false, withBodyPreview);
    }

    /** truncate asks for a long body cut short (body.truncated); it needs version 2. */
    public RequestCall<MessageGetResponseVo> setAsGet(List<Long> messageIds, boolean truncate, boolean withBodyPreview) {
        setApiMethod(Method.GET);
        // Only a truncating get switches to version 2, and it does so before the call is
        // generated.
        if (truncate) setVersionComputer(new SimpleVersionComputer(API_VERSION_TRUNCATE));
        putParam("id", messageIds);
        putParam("truncate", truncate);
        putParam("body_preview", withBodyPreview);
        return generateCall(MessageGetResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsSetMailbox(List<Long> messageIds, int mailboxId) {
        setApiMethod(Method.SET_MAILBOX);
        putParam("id", messageIds);
        putParam("mailbox_id", mailboxId);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsSetRead(List<Long> messageIds, boolean read) {
        setApiMethod(Method.SET_READ);
        putParam("id", messageIds);
        putParam("read", read);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsSetStar(List<Long> messageIds, boolean star) {
        setApiMethod(Method.SET_STAR);
        putParam("id", messageIds);
        putParam("starred", star);
        return generateCall(BasicResponseVo.class);
    }

    /** Spam: to Junk; not spam: back to Inbox. mailboxId is the mailbox they are reported in. */
    public RequestCall<BasicResponseVo> setAsReportSpam(List<Long> messageIds, int mailboxId, boolean reportAsSpam) {
        setApiMethod(Method.REPORT_SPAM);
        putParam("id", messageIds);
        putParam("mailbox_id", mailboxId);
        putParam("is_spam", reportAsSpam);
        return generateCall(BasicResponseVo.class);
    }
}

/*
 * Builds the thread API requests; most take a list of thread ids plus one flag or target, so one
 * call acts on many threads. Listing turns a SearchCondition into a map through toParam. The
 * newer-than form puts its one extra parameter and then goes through the same listing path, so
 * both share the condition, offset and limit handling. Check-exist has two forms that differ only
 * in sending mailbox_id or label_id.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.model.data.search.SearchCondition;
import com.zalvono.dsmail.net.vos.response.ThreadCheckExistResponseVo;
import com.zalvono.dsmail.net.vos.response.ThreadListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.Thread: list threads by a search condition (a page, or those changed since a
 * time), get threads, check which still lie in a mailbox or label, and act on whole threads.
 */
public class ApiThread extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Thread";
    /** Search locations that are not mailboxes. */
    private static final int LOCATION_STARRED = -30;
    /**
     * These two locations are flag searches, not mailboxes, so toParam never sends them as a
     * mailbox id.
     */
    private static final int LOCATION_IMPORTANT = -31;

    /**
     * toString gives the server's method name for each constant.
     */
    private enum Method implements ApiRequest.Method {
        LIST("list"), GET("get"), CHECK_EXIST("check_exist"), SET_MAILBOX("set_mailbox"), DELETE("delete"),
        ADD_LABEL("add_label"), REMOVE_LABEL("remove_label"), REPORT_SPAM("report_spam"), SET_IMPORTANT("set_important");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiThread() {
        super(API_NAME);
    }

    public RequestCall<ThreadListResponseVo> setAsGet(List<Long> threadIds) {
        setApiMethod(Method.GET);
        putParam("id", threadIds);
        return generateCall(ThreadListResponseVo.class);
    }

    /** A page of the matching threads, newest first, with their total; limit 0 asks the total only. */
    public RequestCall<ThreadListResponseVo> setAsListByCondition(SearchCondition condition, int offset, int limit) {
        setApiMethod(Method.LIST);
        // The condition goes as one map parameter, built fresh by toParam on each call.
        putParam("condition", toParam(condition));
        putParam("offset", offset);
        putParam("limit", limit);
        return generateCall(ThreadListResponseVo.class);
    }

    /** Like setAsListByCondition, only the threads changed at or after lastModified (seconds). */
    public RequestCall<ThreadListResponseVo> setAsListByConditionNewerThanLastModified(
            SearchCondition condition, long lastModified, int offset, int limit) {
        // This is put before delegating, and setAsListByCondition then sets the method and the
        // other parameters on this same instance, so the request carries all four. Example:
        // lastModified 1000 with offset 0 and limit 50 asks for the first 50 matching threads
        // changed at second 1000 or later.
        putParam("last_modified_since", lastModified);
        return setAsListByCondition(condition, offset, limit);
    }

    public RequestCall<ThreadCheckExistResponseVo> setAsCheckExistInMailbox(List<Long> threadIds, int mailboxId) {
        setApiMethod(Method.CHECK_EXIST);
        putParam("id", threadIds);
        putParam("mailbox_id", mailboxId);
        return generateCall(ThreadCheckExistResponseVo.class);
    }

    public RequestCall<ThreadCheckExistResponseVo> setAsCheckExistInLabel(List<Long> threadIds, int labelId) {
        setApiMethod(Method.CHECK_EXIST);
        putParam("id", threadIds);
        // Same server method as the mailbox form; only the key differs, and label_id tells the
        // server a label is meant.
        putParam("label_id", labelId);
        return generateCall(ThreadCheckExistResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsSetMailbox(List<Long> threadIds, int mailboxId) {
        setApiMethod(Method.SET_MAILBOX);
        putParam("id", threadIds);
        putParam("mailbox_id", mailboxId);
        return generateCall(BasicResponseVo.class);
    }

    /** Deletes the threads for good (moving to Trash is setAsSetMailbox). */
    public RequestCall<BasicResponseVo> setAsDelete(List<Long> threadIds) {
        setApiMethod(Method.DELETE);
        putParam("id", threadIds);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsAddLabel(List<Long> threadIds, List<Integer> labelIds) {
        setApiMethod(Method.ADD_LABEL);
        putParam("id", threadIds);
        // Label ids go as a list, so in one request every label is added to every thread.
        putParam("label_id", labelIds);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsRemoveLabel(List<Long> threadIds, List<Integer> labelIds) {
        setApiMethod(Method.REMOVE_LABEL);
        putParam("id", threadIds);
        putParam("label_id", labelIds);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsReportSpam(List<Long> threadIds, boolean reportAsSpam) {
        setApiMethod(Method.REPORT_SPAM);
        putParam("id", threadIds);
        putParam("is_spam", reportAsSpam);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsSetImportant(List<Long> threadIds, boolean important) {
        setApiMethod(Method.SET_IMPORTANT);
        putParam("id", threadIds);
        putParam("important", important);
        return generateCall(BasicResponseVo.class);
    }

    /**
     * The condition's criteria that are set: mailbox_id (the search's mailbox, else the location),
     * label_id, starred / important (locations -30 / -31), unread, has_attachment, keyword, from,
     * to, subject, after / before (seconds), size_operator ("greater" / "less") with size.
     */
    private static Map<String, Object> toParam(SearchCondition c) {
        // LinkedHashMap keeps the keys in the order they are put below.
        Map<String, Object> map = new LinkedHashMap<>();
        int location = c.getLocation();
        // Every location other than the two flag searches counts as a mailbox, including 0 and any
        // other negative value.
        boolean locationIsMailbox = location != LOCATION_STARRED && location != LOCATION_IMPORTANT;
        // An explicit mailbox id wins; otherwise the location is used when it is a mailbox.
        // Example: mailbox 0 with location 5 gives 5; mailbox 0 with location -30 gives 0, so no
        // mailbox_id is sent; mailbox 7 with location -30 gives 7 together with starred.
        int mailboxId = c.getMailboxId() != 0 ? c.getMailboxId() : locationIsMailbox ? location : 0;
        // Starred comes from either the starred location or the condition's own starred filter;
        // both give the same key.
        if (location == LOCATION_STARRED || c.isWithStarred()) map.put("starred", true);
        if (location == LOCATION_IMPORTANT) map.put("important", true);
        // 0 means no mailbox, so the key is left out rather than sent as 0.
        if (mailboxId != 0) map.put("mailbox_id", mailboxId);
        if (c.getLabelId() != 0) map.put("label_id", c.getLabelId());
        if (c.isWithUnread()) map.put("unread", true);
        if (c.isWithHasAttachment()) map.put("has_attachment", true);
        if (c.isWithKeyword()) map.put("keyword", c.getKeyword());
        if (c.isWithFrom()) map.put("from", c.getFrom());
        if (c.isWithTo()) map.put("to", c.getTo());
        if (c.isWithSubject()) map.put("subject", c.getSubject());
        if (c.isWithFromDate()) map.put("after", c.getFromDate());
        if (c.isWithToDate()) map.put("before", c.getToDate());
        // Greater and Less are the only operators sent; any other value leaves both size keys out.
        if (c.getSizeOperator() == SearchCondition.SizeOperator.Greater) map.put("size_operator", "greater");
        if (c.getSizeOperator() == SearchCondition.SizeOperator.Less) map.put("size_operator", "less");
        // size is sent only alongside an operator, never on its own.
        if (map.containsKey("size_operator")) map.put("size", c.getSize());
        return map;
    }
}

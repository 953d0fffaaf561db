/*
 * Each setAs method sets one API method and its params, then returns a call typed to that method's
 * answer. create, set and send_new all go through putMessage, which turns a ComposingMessage into
 * the same flat params, so a change there affects all three. Drafts are addressed by long ids, and
 * get and delete take a list so several drafts fit in one call.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.dsmail.model.data.MessageBody;
import com.zalvono.dsmail.net.vos.response.DraftCreateVo;
import com.zalvono.dsmail.net.vos.response.DraftGetResponseVo;
import com.zalvono.dsmail.net.vos.response.DraftSendVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SYNO.MailClient.Draft: save a composed message as a draft (create, set), get and delete drafts,
 * send a saved draft or a new message. A message goes as params: to, cc, bcc ("Name <address>"),
 * subject, body_plain, body_html, attachment_id, temp_attachment_id, inline_image, sticker,
 * composition_type, refer_to, is_refer_to_draft, copy_to_mailbox_id.
 */
public class ApiDraft extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Draft";

    private enum Method implements ApiRequest.Method {
        CREATE("create"), SET("set"), GET("get"), DELETE("delete"), SEND("send"), SEND_NEW("send_new");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiDraft() {
        super(API_NAME);
    }

    public RequestCall<DraftCreateVo> setAsCreate(ComposingMessage message) {
        setApiMethod(Method.CREATE);
        putMessage(message);
        return generateCall(DraftCreateVo.class);
    }

    /**
     * Sends the id together with the whole message through putMessage, not only the fields that
     * changed.
     */
    public RequestCall<BasicResponseVo> setAsSet(long draftId, ComposingMessage message) {
        setApiMethod(Method.SET);
        putParam("id", draftId);
        putMessage(message);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<DraftGetResponseVo> setAsGet(List<Long> draftIds) {
        setApiMethod(Method.GET);
        putParam("id", draftIds);
        return generateCall(DraftGetResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsDelete(List<Long> draftIds) {
        setApiMethod(Method.DELETE);
        putParam("id", draftIds);
        return generateCall(BasicResponseVo.class);
    }

    /** Sends a saved draft; the answer holds the sent message's id. */
    public RequestCall<DraftSendVo> setAsSendExistedDraft(long draftId, List<Integer> copyToMailboxIds) {
        setApiMethod(Method.SEND);
        putParam("id", draftId);
        // copy_to_mailbox_id is added here directly because a saved draft is sent without
        // putMessage. Mailbox ids are ints, while draft ids are longs.
        putParam("copy_to_mailbox_id", copyToMailboxIds);
        return generateCall(DraftSendVo.class);
    }

    /** Sends a message in one go; if it cannot be sent the server keeps it as a draft (draft_id if it has one). */
    public RequestCall<DraftSendVo> setAsSendNewMessage(ComposingMessage message) {
        setApiMethod(Method.SEND_NEW);
        putMessage(message);
        // A message that was never saved has no draft id, so this param is left out rather than
        // sent empty.
        if (message.isWithDraftId()) putParam("draft_id", message.getDraftId());
        return generateCall(DraftSendVo.class);
    }

    private void putMessage(ComposingMessage message) {
        putParam("to", message.getToTextList());
        putParam("cc", message.getCcTextList());
        putParam("bcc", message.getBccTextList());
        // nonNull turns a missing subject or body into an empty string, so each of these params is
        // always set.
        putParam("subject", nonNull(message.getSubject()));
        MessageBody body = message.getBodyForApi();
        putParam("body_plain", nonNull(body.getPlain()));
        putParam("body_html", nonNull(body.getHtml()));
        putParam("attachment_id", message.getAttachmentIdList());
        putParam("temp_attachment_id", message.getTempAttachmentIdList());
        // Inline images go as a list of maps, one per image. LinkedHashMap keeps the keys in
        // insertion order: id, name, data. With no images, the list is empty but is still set.
        List<Map<String, Object>> images = new ArrayList<>();
        for (ComposingMessage.DataURLImage image : message.getDataUrlImages()) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", nonNull(image.id));
            map.put("name", nonNull(image.name));
            map.put("data", nonNull(image.base64DataString));
            images.add(map);
        }
        putParam("inline_image", images);
        List<Map<String, Object>> stickers = new ArrayList<>();
        // Stickers use the same list-of-maps shape, with the keys temp_id and path.
        for (ComposingMessage.StickerInfo sticker : message.getStickers()) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("temp_id", nonNull(sticker.tempId));
            map.put("path", nonNull(sticker.path));
            stickers.add(map);
        }
        putParam("sticker", stickers);
        // The enum constant's name is sent as text, so renaming a constant changes the value the
        // server receives.
        putParam("composition_type", message.getCompositionType().name());
        putParam("refer_to", message.getReferTo());
        putParam("is_refer_to_draft", message.isReferToDraft());
        putParam("copy_to_mailbox_id", message.getCopyToMailboxIdList());
    }

    /**
     * Only null becomes an empty string; every other string, including an empty one, passes
     * through unchanged.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

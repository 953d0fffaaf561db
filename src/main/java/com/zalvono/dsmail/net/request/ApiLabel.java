/*
 * All label calls are built here. create and set share putLabel, so a label's name and colours are
 * sent the same way in both. Label ids are ints, and delete takes a list so several labels fit in
 * one call.
 */
package com.zalvono.dsmail.net.request;

import com.zalvono.dsmail.model.data.LabelColor;
import com.zalvono.dsmail.net.vos.response.LabelCreateVo;
import com.zalvono.dsmail.net.vos.response.LabelListResponseVo;
import com.zalvono.lib.webapi.net.RequestCall;
import com.zalvono.lib.webapi.request.ApiRequest;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.List;

/**
 * SYNO.MailClient.Label: list the labels, create, edit (name and colours "#rrggbb") and delete.
 */
public class ApiLabel extends ApiBaseMailClientRequest {
    private static final String API_NAME = "SYNO.MailClient.Label";

    private enum Method implements ApiRequest.Method {
        LIST("list"), CREATE("create"), SET("set"), DELETE("delete");

        private final String value;

        Method(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiLabel() {
        super(API_NAME);
    }

    public RequestCall<LabelListResponseVo> setAsList(boolean withUnreadCount) {
        setApiMethod(Method.LIST);
        // with_unread set to true asks for each label's unread count as well.
        putParam("with_unread", withUnreadCount);
        return generateCall(LabelListResponseVo.class);
    }

    public RequestCall<LabelCreateVo> setAsCreate(String name, LabelColor color) {
        setApiMethod(Method.CREATE);
        putLabel(name, color);
        return generateCall(LabelCreateVo.class);
    }

    public RequestCall<BasicResponseVo> setAsSet(int labelId, String name, LabelColor color) {
        setApiMethod(Method.SET);
        // putLabel always sets the name param, so a change of colours alone still needs the
        // current name.
        putParam("id", labelId);
        putLabel(name, color);
        return generateCall(BasicResponseVo.class);
    }

    public RequestCall<BasicResponseVo> setAsDelete(List<Integer> labelIds) {
        setApiMethod(Method.DELETE);
        putParam("id", labelIds);
        return generateCall(BasicResponseVo.class);
    }

    private void putLabel(String name, LabelColor color) {
        putParam("name", name);
        // A null colour leaves out both colour params, so only the name is sent.
        if (color != null) {
            // The foreground colour becomes text_color and the background colour becomes
            // background_color; both are turned into text by LabelColor.toColorString.
            putParam("text_color", LabelColor.toColorString(color.getFgColor()));
            putParam("background_color", LabelColor.toColorString(color.getBgColor()));
        }
    }
}

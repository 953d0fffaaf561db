/*
 * Compound response holding one JSON element per batched request. If data is absent, hasFail
 * reports true and getResult returns a new empty list. For example, a response with no data field
 * yields hasFail() == true and a size-0 result.
 */
package com.zalvono.lib.webapi.vos.response;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class CompoundResponseVo extends BasicResponseVo {

    private CompoundResponseDataVo data;

    ////////////////////////////////////
    //           Static Class         //
    ////////////////////////////////////

    private static class CompoundResponseDataVo {
        boolean has_fail;
        List<JsonElement> result;
    }

    ////////////////////////////////////
    //            Accessors           //
    ////////////////////////////////////

    public boolean hasFail() {
        return data != null ? data.has_fail : true;
    }

    public List<JsonElement> getResult() {
        return data != null ? data.result : new ArrayList<JsonElement>();
    }
}

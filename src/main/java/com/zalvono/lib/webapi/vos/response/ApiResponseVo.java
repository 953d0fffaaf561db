/*
 * Response whose data maps string keys to ApiVo entries, returned as stored.
 */
package com.zalvono.lib.webapi.vos.response;

import com.zalvono.lib.webapi.vos.ApiVo;

import java.util.Map;

public class ApiResponseVo extends BasicResponseVo {

    private Map<String,ApiVo> data;

    public Map<String, ApiVo> getData() {
        return data;
    }

}

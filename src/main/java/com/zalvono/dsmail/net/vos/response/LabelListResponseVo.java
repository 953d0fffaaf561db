/*
 * Gson reads data.label into a list of LabelVo, and getLabelList returns that same list object,
 * not a copy.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.LabelVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a label list.
 */
public class LabelListResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public List<LabelVo> getLabelList() {
        return mData.mLabelList;
    }

    private static class DataVo {
        /**
         * An answer without a label key leaves this empty list, not null.
         */
        @SerializedName("label")
        private List<LabelVo> mLabelList = new ArrayList<>();
    }
}

/*
 * Gson parses data.sticker into StickerVo entries, and getStickerList returns that same list.
 */
package com.zalvono.dsmail.net.vos.response;

import com.google.gson.annotations.SerializedName;
import com.zalvono.dsmail.net.vos.member.StickerVo;
import com.zalvono.lib.webapi.vos.response.BasicResponseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a sticker list of one category.
 */
public class StickerListResponseVo extends BasicResponseVo {
    @SerializedName("data")
    private DataVo mData;

    public List<StickerVo> getStickerList() {
        // Throws when the answer carries no data object.
        return mData.mStickerList;
    }

    private static class DataVo {
        /**
         * An answer without a sticker key leaves this empty list.
         */
        @SerializedName("sticker")
        private List<StickerVo> mStickerList = new ArrayList<>();
    }
}

/*
 * Wraps a sticker's id and name, built directly or from the server's StickerVo, and derives the
 * local file for its image from the id.
 */
package com.zalvono.dsmail.model.data;

import com.zalvono.dsmail.App;
import com.zalvono.dsmail.Common;
import com.zalvono.dsmail.net.vos.member.StickerVo;

/**
 * A sticker the composer can insert; its image is downloaded to getPathDownload().
 */
public class Sticker {
    private final String mId;
    private final String mName;

    public Sticker(String id, String name) {
        mId = id;
        mName = name;
    }

    public Sticker(StickerVo stickerVo) {
        this(stickerVo.getId(), stickerVo.getName());
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * The path is asked of Common on every call, from the app instance and the id; nothing here
     * checks that the file exists.
     */
    public String getPathDownload() {
        return Common.getStickerFile(App.getInstance(), mId).getPath();
    }
}

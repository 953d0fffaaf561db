/*
 * Gson fills the three fields by their serialized names, and the ApiVo constructor copies the same
 * values. supportVersion tests an inclusive range: minVersion 1 and maxVersion 3 accept 1, 2 and 3
 * but not 0 or 4.
 */
package com.zalvono.lib.webapi.net;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.vos.ApiVo;

/**
 * One entry of the API table: the versions the server supports and the path it is served at.
 */
public class Api {
    @SerializedName("minVersion")
    private int mMinVersion;
    @SerializedName("maxVersion")
    private int mMaxVersion;
    @SerializedName("path")
    private String mPath;

    public Api(int minVersion, int maxVersion, String path) {
        mMinVersion = minVersion;
        mMaxVersion = maxVersion;
        mPath = path;
    }

    public Api(ApiVo vo) {
        this(vo.minVersion, vo.maxVersion, vo.path);
    }

    public String getPath() {
        return mPath;
    }

    public int getMaxVersion() {
        return mMaxVersion;
    }

    public boolean supportVersion(int version) {
        return mMinVersion <= version && version <= mMaxVersion;
    }
}

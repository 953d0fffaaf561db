/*
 * Keeps the table of known web APIs, keyed by name, inside a holder whose map Gson serializes
 * under "apis". A fresh manager starts with an empty table, so fetchAPI throws for every name
 * until setKnownAPIs or resetKnownAPIs supplies entries. getKnownAPI returns null for an unknown
 * name, and fetchAPI turns that null into a NoApiException of type NO_SUCH_API. Of the methods
 * that change the table, only setKnownAPIs tells the listener.
 */
package com.zalvono.lib.webapi.net;

import com.google.gson.annotations.SerializedName;
import com.zalvono.lib.webapi.net.exceptions.NoApiException;

import java.util.HashMap;
import java.util.Map;

public class ApiManager {
    private static final String QUERY_PATH = "query.cgi";

    public interface OnApiChangedListener {
        void onApiChanged();
    }

    private OnApiChangedListener mOnApiChangedListener;

    public void setOnApiChangedListener(OnApiChangedListener onApiChangedListener) {
        mOnApiChangedListener = onApiChangedListener;
    }

    private void notifyOnApiChanged() {
        if (mOnApiChangedListener != null) {
            mOnApiChangedListener.onApiChanged();
        }
    }

    protected static class WebApiData {
        @SerializedName("apis")
        private Map<String, Api> mKnownAPIs;

        public WebApiData() {
            mKnownAPIs = new HashMap<String, Api>();
        }

        public Map<String, Api> getKnownAPIs() {
            return mKnownAPIs;
        }

        public void setKnownAPIs(Map<String, Api> knownAPIs) {
            mKnownAPIs = knownAPIs;
        }

        public Api getApi(String apiName) {
            return (mKnownAPIs == null ? null : mKnownAPIs.get(apiName));
        }
    }

    private ApiManager.WebApiData mWebApiData;

    {
        mWebApiData = new WebApiData();
    }

    public Api getKnownAPI(String name) {
        Api api = null;

        if (mWebApiData.getKnownAPIs() == null) {
            // do nothing
        } else {
            api = mWebApiData.getApi(name);

            if (api == null) {
                // do nothing
            }
        }

        return api;
    }

    /**
     * Returns the live map, so changes to it alter the table directly.
     */
    public Map<String, Api> getKnownAPIs() {
        return mWebApiData.getKnownAPIs();
    }

    public void setKnownAPIs(Map<String, Api> apis) {
        // A null map is ignored, and no change is reported.
        if (apis != null) {
            mWebApiData.setKnownAPIs(apis);

            if (mWebApiData.getKnownAPIs() == null) {
                resetKnownAPIs();
            }

            notifyOnApiChanged();
        }
    }

    public void resetKnownAPIs() {
        // Replaces the current table with a new one that holds a single entry under the name
        // shown, pointing at QUERY_PATH; the listener is not notified.
        mWebApiData = new WebApiData();
        mWebApiData.getKnownAPIs().put("SYNO.API.Info", new Api(1, 1, QUERY_PATH));
    }

    public Api fetchAPI(String name) throws NoApiException {
        Api api = getKnownAPI(name);

        if (api == null) {
            throw new NoApiException(NoApiException.NoApiErrType.NO_SUCH_API, name);
        }

        return api;
    }
}

/*
 * A String-to-String Pair used as one form parameter.
 */
package com.zalvono.sylib.syhttp.tuple;

import android.util.Pair;

public class BasicKeyValuePair extends Pair<String, String> {
    public BasicKeyValuePair(String key, String value) {
        super(key, value);
    }
}

/*
 * An immutable holder of the keyword list, copied at construction.
 */
package com.zalvono.dsmail.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The past search keywords, newest first, of the searches the server can run now (full-text
 * ones only while full-text search is on).
 */
public class FtsFilteredSearchHistory {
    private final List<String> mKeywordList;

    public FtsFilteredSearchHistory(List<String> keywordList) {
        // Copied, so later changes to the caller's list do not alter the history.
        mKeywordList = new ArrayList<>(keywordList);
    }

    public List<String> getKeywordList() {
        return mKeywordList;
    }
}

/*
 * Holds the parts of a push, as Gson reads them from its JSON, that say whether the new mail
 * matched the starred and important sources and which mailbox and label ids it matched; the class
 * has only getters.
 */
package com.zalvono.dsmail.model.push.vos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a new-mail push that says which of the user's notification sources the mail
 * matched.
 */
public class MatchedCriteriaVo {
    @SerializedName("starred")
    private boolean mIsWithStarred;
    @SerializedName("important")
    private boolean mIsImportant;
    @SerializedName("mailbox_id_list")
    private List<Integer> mMailboxIdList = new ArrayList<>();
    @SerializedName("label_id_list")
    private List<Integer> mLabelIdList = new ArrayList<>();

    public boolean isWithStarred() {
        return mIsWithStarred;
    }

    public boolean isImportant() {
        return mIsImportant;
    }

    public List<Integer> getMailboxIdList() {
        return mMailboxIdList;
    }

    public List<Integer> getLabelIdList() {
        return mLabelIdList;
    }
}

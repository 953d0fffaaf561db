package com.zalvono.dsmail.model.data;

import android.os.Bundle;

import com.zalvono.dsmail.model.push.vos.MatchedCriteriaVo;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.StatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The class describe the criteria which are used to match the user conditions.
 */
public class MatchedCriteria {
    private static final String BUNDLE_KEY__STARRED = "starred";
    private static final String BUNDLE_KEY__IMPORTANT = "important";
    private static final String BUNDLE_KEY__MAILBOX_ID_LIST = "mailbox_id_list";
    private static final String BUNDLE_KEY__LABEL_ID_LIST = "label_id_list";

    private boolean mStarred;
    private boolean mImportant;
    private List<Integer> mMailboxIdList;
    private List<Integer> mLabelIdList;

    public MatchedCriteria(MatchedCriteriaVo matchedCriteriaVo) {
        mMailboxIdList = new ArrayList<>();
        mLabelIdList = new ArrayList<>();

        setWithStarred(matchedCriteriaVo.isWithStarred());
        setImportant(matchedCriteriaVo.isImportant());
        setMailboxIdList(matchedCriteriaVo.getMailboxIdList());
        setLabelIdList(matchedCriteriaVo.getLabelIdList());
    }

    public MatchedCriteria(boolean starred, boolean isImportant, List<Integer> mailboxIdList, List<Integer> labelIdList) {
        mMailboxIdList = new ArrayList<>();
        mLabelIdList = new ArrayList<>();

        setWithStarred(starred);
        setImportant(isImportant);
        setMailboxIdList(mailboxIdList);
        setLabelIdList(labelIdList);
    }

    public static MatchedCriteria fromBundle(Bundle bundle) {
        boolean starred = bundle.getBoolean(BUNDLE_KEY__STARRED, false);
        boolean important = bundle.getBoolean(BUNDLE_KEY__IMPORTANT, false);
        ArrayList<Integer> mailboxIdList = bundle.getIntegerArrayList(BUNDLE_KEY__MAILBOX_ID_LIST);
        ArrayList<Integer> labelIdList = bundle.getIntegerArrayList(BUNDLE_KEY__LABEL_ID_LIST);

        return new MatchedCriteria(starred, important, mailboxIdList, labelIdList);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putBoolean(BUNDLE_KEY__STARRED, mStarred);
        bundle.putBoolean(BUNDLE_KEY__IMPORTANT, mImportant);
        bundle.putIntegerArrayList(BUNDLE_KEY__MAILBOX_ID_LIST, new ArrayList<>(mMailboxIdList));
        bundle.putIntegerArrayList(BUNDLE_KEY__LABEL_ID_LIST, new ArrayList<>(mLabelIdList));

        return bundle;
    }

    public DataSourceInfo getDataSourceInfo() {
        AccountManager accountManager = StatusManager.getAccountManagerInstance();

        if (mStarred) {
            return DataSourceInfo.generateByStar();
        } else if (mImportant && accountManager.isToUseImportantMail()) {
            return DataSourceInfo.generateByImportant();
        } else if (!mMailboxIdList.isEmpty()) {
            int mailboxId = mMailboxIdList.get(0);
            return DataSourceInfo.generateByMailbox(mailboxId);
        } else if (!mLabelIdList.isEmpty()) {
            int labelId = mLabelIdList.get(0);
            return DataSourceInfo.generateByLabel(labelId);
        } else {
            return DataSourceInfo.generateByNone();
        }
    }

    private void setWithStarred(boolean withStarred) {
        mStarred = withStarred;
    }

    private void setImportant(boolean isImportant) {
        mImportant = isImportant;
    }

    private void setMailboxIdList(List<Integer> mailboxIdList) {
        synchronized (mMailboxIdList) {
            mMailboxIdList.clear();
            mMailboxIdList.addAll(mailboxIdList);
        }
    }

    private void setLabelIdList(List<Integer> labelIdList) {
        synchronized (mLabelIdList) {
            mLabelIdList.clear();
            mLabelIdList.addAll(labelIdList);
        }
    }
}

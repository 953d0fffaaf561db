package com.zalvono.dsmail.model.data;

import android.content.Context;

import com.zalvono.dsmail.model.data.newmail.NewMailInfo;
import com.zalvono.dsmail.model.runtime.NewMailSourceConfigManager;
import com.zalvono.dsmail.model.runtime.StatusManager;

import java.util.ArrayList;
import java.util.List;

public class NewMailCacheDataSet extends UiCacheDataSet {
    private long mLastSyncTime = 0;
    private int mNewMailCount = 0;
    private List<NewMailInfo> mNewMailInfoList;

    public NewMailCacheDataSet(Context context) {
        super(context);
        mNewMailInfoList = new ArrayList<>();
    }

    @Override
    public void replace(List<MessageThread> messageThreadList, int totalCount) {
        for (MessageThread messageThread : messageThreadList) {
            if (messageThread.getLastModified() > mLastSyncTime) {
                mLastSyncTime = messageThread.getLastModified();
            }
        }

        List<NewMailInfo> newMailInfoList = new ArrayList<>();
        mNewMailCount = 0;

        NewMailSourceConfigManager newMailSourceConfigManager = StatusManager.getNewMailManagerInstance().getNewMailSourceConfigManager();
        long lastSyncTime = newMailSourceConfigManager.getLastSyncTime();
        List<Integer> mailboxIdList = newMailSourceConfigManager.getMailboxIdList();
        List<Integer> labelIdList = newMailSourceConfigManager.getLabelIdList();
        boolean isWithStar = newMailSourceConfigManager.isWithStar();

        for (MessageThread messageThread : messageThreadList) {
            MessageThreadInfo messageThreadInfo = new MessageThreadInfo(messageThread);
            List<Integer> matchedLabelIdList = new ArrayList<>();

            for (Label label : messageThread.getLabelList()) {
                int labelId = label.getId();

                if (labelIdList.contains(labelId) && !matchedLabelIdList.contains(labelId)) {
                    matchedLabelIdList.add(labelId);
                }
            }

            for (MessagePreview messagePreview : messageThread.getMessagePreviewList()) {
                int mailboxId = messagePreview.getMailboxId();
                boolean matchedLabelId = !matchedLabelIdList.isEmpty();
                boolean matchedWithStar = isWithStar && messagePreview.isStarred();
                boolean matchedMailboxId = mailboxIdList.contains(mailboxId);
                boolean isNeedToCheckNewMail = messagePreview.getLastModifiedTime() > lastSyncTime && !messagePreview.isRead();

                if (isNeedToCheckNewMail && (matchedLabelId || matchedWithStar || matchedMailboxId)) {
                    List<Integer> mailboxIdListForMatchedCriteria = new ArrayList<>();
                    mailboxIdListForMatchedCriteria.add(mailboxId);
                    MatchedCriteria matchedCriteria = new MatchedCriteria(matchedWithStar, false, mailboxIdListForMatchedCriteria, matchedLabelIdList);
                    NewMailInfo newMailInfo = new NewMailInfo(messagePreview, messageThreadInfo, matchedCriteria);
                    newMailInfoList.add(newMailInfo);
                }
            }
        }

        mNewMailInfoList.clear();
        mNewMailInfoList.addAll(newMailInfoList);
        mNewMailCount = mNewMailInfoList.size();

        super.updateTotalCount(totalCount);
    }

    @Override
    public void insert(List<MessageThread> messageThreads, int totalCount) {
        // Do nothing.
    }

    public List<NewMailInfo> queryNewMailList() {
        return mNewMailInfoList;
    }

    public int queryNewMailCount() {
        return mNewMailCount;
    }

    public long queryLastTime() {
        return mLastSyncTime;
    }
}

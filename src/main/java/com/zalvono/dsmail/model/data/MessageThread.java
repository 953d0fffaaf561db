/*
 * Builds a thread model from a ThreadVo. It copies the id, last-modified time and importance flag,
 * and converts each message preview, draft preview and label through the matching fromVo factory.
 * Messages and drafts are kept in separate lists. getAllMessageAndDraftList joins them, messages
 * first, and MessageThreadPreview takes that joined list as its input.
 */
package com.zalvono.dsmail.model.data;

import com.zalvono.dsmail.net.vos.member.LabelVo;
import com.zalvono.dsmail.net.vos.member.MessagePreviewVo;
import com.zalvono.dsmail.net.vos.member.ThreadVo;

import java.util.ArrayList;
import java.util.List;

public class MessageThread {

    private long mId;
    private long mLastModified;
    private boolean mIsImportant;
    private List<Label> mLabelList;
    private List<MessagePreview> mMessageList;
    private List<MessagePreview> mDraftList;

    public MessageThread(ThreadVo threadVo) {
        mId = threadVo.getId();
        mLastModified = threadVo.getLastModified();
        mIsImportant = threadVo.isImportant();

        // The lists are always created, so a value object with null lists yields empty lists, not
        // null.
        mLabelList = new ArrayList<Label>();
        mMessageList = new ArrayList<MessagePreview>();
        mDraftList = new ArrayList<MessagePreview>();

        if (threadVo.getMessagePreviewList() != null) {
            for (MessagePreviewVo messageVo : threadVo.getMessagePreviewList()) {
                MessagePreview message = MessagePreview.fromVo(messageVo);
                mMessageList.add(message);
            }
        }
        if (threadVo.getDraftList() != null) {
            for (MessagePreviewVo messageVo : threadVo.getDraftList()) {
                MessagePreview message = MessagePreview.fromVo(messageVo);
                mDraftList.add(message);
            }
        }

        List<LabelVo> labelVoList = threadVo.getLabelList();
        if (labelVoList != null) {
            for (LabelVo labelVo : labelVoList) {
                Label label = Label.fromVo(labelVo);
                mLabelList.add(label);
            }
        }
    }

    public long getId() {
        return mId;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public boolean isImportant() {
        return mIsImportant;
    }

    public List<Label> getLabelList() {
        // The label and message getters return the live lists, not copies.
        return mLabelList;
    }

    public List<MessagePreview> getMessagePreviewList() {
        return mMessageList;
    }

    public List<MessagePreview> getAllMessageAndDraftList() {
        // A new list is built on each call, so adding to or removing from it leaves the thread's
        // own lists untouched.
        List<MessagePreview> messageList = new ArrayList<MessagePreview>();
        messageList.addAll(mMessageList);
        messageList.addAll(mDraftList);
        return messageList;
    }
}

/*
 * Holds one message's id, thread id, mailbox id, read and starred flags and labels. The two ids
 * are fixed at construction, and the other values are set afterwards through setters.
 */
package com.zalvono.dsmail.model.data;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo implements IfMessageInfo {

	private boolean mIsRead;
	private boolean mIsStarred;


	/**
	 * Stays 0, and both flags stay false, until the matching setter is called.
	 */
	private int mMailboxId;
	private long mId;
	private long mThreadId;

	private List<Label> mLabelList = new ArrayList<>();

	public MessageInfo(long id, long threadId){
		mId = id;
		mThreadId = threadId;
	}

	@Override
	public long getId() {
		return mId;
	}

	public final long getThreadId(){
		return mThreadId;
	}

	public final void setMailboxId(int mailboxId) {
		this.mMailboxId = mailboxId;
	}

	public final int getMailboxId() {
		return mMailboxId;
	}

	public final void setStarred(boolean isStarred) {
		this.mIsStarred = isStarred;
	}

	public final boolean isStarred(){
		return mIsStarred;
	}

	public final void setRead(boolean isRead){
		this.mIsRead = isRead;
	}

	public final boolean isRead(){
		return mIsRead;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it changes this message's labels.
	 */
	public List<Label> getLabelList(){
		return mLabelList;
	}

	/**
	 * Copies the entries into the existing list instead of keeping the caller's list, and null
	 * leaves it empty. Passing this message's own getLabelList() clears the list before copying,
	 * so the result is empty.
	 */
	public void setLabelList(List<Label> labelList) {
		mLabelList.clear();
		if (labelList != null){
			mLabelList.addAll(labelList);
		}
	}

}

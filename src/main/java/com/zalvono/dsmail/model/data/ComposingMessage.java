/*
 * A message being composed as a draft. It extends Message with temporary attachments, inline
 * data-URL images, stickers, a copy-to mailbox choice, a body for the API and a link to the
 * message it came from. The three-argument constructor derives the draft id, refer-to and
 * composition type from that original message. Validation methods check recipients, upload state
 * and total size against the account's maximum mail size. isChanged and isWithNewReceiver compare
 * this message against an earlier ComposingMessage.
 */
package com.zalvono.dsmail.model.data;

import android.util.Log;

import com.zalvono.dsmail.log.SynoLog;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.model.data.attachment.AttachmentManager;
import com.zalvono.dsmail.model.data.attachment.TempAttachment;
import com.zalvono.dsmail.model.runtime.StatusManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ComposingMessage extends Message {

	private static final String LOG_TAG = ComposingMessage.class.getSimpleName();

	private List<TempAttachment> mTempAttachmentList = new ArrayList<>();
	private List<Long> mTempAttachmentIdList = new ArrayList<>();
	private List<Integer> mCopyToMailboxIdList = new ArrayList<>();
	private List<DataURLImage> mDataUrlImages = new ArrayList<>();
	private List<StickerInfo> mStickers = new ArrayList<>();

	private Message mOriginalMessage;
	private boolean mIsAllInlineImageUploaded = false;
	private MessageBody mBodyForApi = new MessageBody();

	private long mDraftId;

	public ComposingMessage() {
		setTypeAsDraft();
		setCompositionType(CompositionType.New);

	}

	/***
	 * A local draft opened as a draft keeps the composition type and refer-to of the original message;
	 * otherwise the original message is referred to directly.
	 */
	public ComposingMessage(CompositionType compositionType, Message messageTarget, boolean enableCompositeTypeNew) {
		// Must be assigned before setupDraftId, which reads it. messageTarget is dereferenced
		// below, so it cannot be null.
		mOriginalMessage = messageTarget;
		setTypeAsDraft();
		setupDraftId();
		CompositionType targetCompositionType = compositionType;
		long targetReferTo;

		// Example: opening a local draft as Draft keeps that draft's own type (say Reply) and its
		// refer-to. Opening any other target refers to the target's id instead.
		boolean isMessageTargetLocalDraft = targetCompositionType.isDraft() && mOriginalMessage.isLocalDraft();

		if (isMessageTargetLocalDraft) {
			targetCompositionType = mOriginalMessage.getCompositionType();
			targetReferTo = mOriginalMessage.getReferTo();
		} else {
			targetReferTo = messageTarget.getId();
		}
		setupReferTo(targetCompositionType, targetReferTo);
		Log.d(LOG_TAG, "targetCompositionType: " + targetCompositionType + ", targetReferTo: " + targetReferTo);

		// enableCompositeTypeNew forces the type to New, but the refer-to computed above is kept.
		setCompositionType(enableCompositeTypeNew ? CompositionType.New : targetCompositionType);
		Log.d(LOG_TAG, "CompositionType: " + getCompositionType() + ", draftId: " + getDraftId() + ", referTo: " + getReferTo());
	}

	/**
	 * mDraftId stays 0 for a non-draft target, and for a local draft that does not refer to a
	 * draft. A local draft that does refer to one takes that refer-to id, and a server draft uses
	 * its own id. isWithDraftId treats 0 as having no draft id.
	 */
	private void setupDraftId() {
		if (!mOriginalMessage.isDraft()) {
			return;
		}
		if (mOriginalMessage.isLocalDraft()) {
			if (mOriginalMessage.isReferToDraft()) {
				mDraftId = mOriginalMessage.getReferTo();
			}
		} else {
			mDraftId = mOriginalMessage.getId();
		}
	}

	public boolean isWithDraftId(){
		return mDraftId != 0;
	}

	public long getDraftId() {
		return mDraftId;
	}

	private void setupReferTo(CompositionType compositionType, long messageId) {
		// Only Draft also sets the refer-to-draft flag. An enum constant not listed here leaves
		// refer-to unset.
		switch (compositionType) {
			case Draft:
				setReferTo(messageId);
				setIsReferToDraft(true);
				break;
			case Reply:
			case ReplyAll:
			case Forward:
			case New:
				setReferTo(messageId);
				break;
		}
	}

	public boolean isWithInvalidRecipient() {
		for (EmailAddress emailAddress : getAllRecipients()) {
			if (!emailAddress.isValid()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isWithAttachment() {
		return (mTempAttachmentList != null && !mTempAttachmentList.isEmpty()) || super.isWithAttachment();
	}

	public boolean isAllFilesUploaded() {
		// The inline-image flag starts false, so this stays false until
		// setAllInlineImageUploaded(true) is called.
		return mIsAllInlineImageUploaded && isAllAttachmentsUploaded();
	}

	public boolean isAllAttachmentsUploaded() {
		// An empty temporary list counts as fully uploaded.
		for (TempAttachment tempAttachment : mTempAttachmentList) {
			if (!tempAttachment.isUploadSuccess()) {
				return false;
			}
		}
		return true;
	}

	public boolean isAttachmentExceedSize() {
		// Works as a shrinking budget. Example: max 10 with attachments of 4 and 5 leaves 1, and a
		// temporary attachment of 2 brings it to -1, so the result is true. A total exactly equal
		// to the maximum is not counted as exceeding.
		int remainSize = StatusManager.getAccountManagerInstance().getMaxMailSize();
		for (Attachment attachment : getAttachmentList()) {
			remainSize -= attachment.getSize();
			if (remainSize < 0) {
				return true;
			}
		}

		for (TempAttachment tempAttachment : mTempAttachmentList) {
			remainSize -= tempAttachment.getSize();
			if (remainSize < 0) {
				return true;
			}
		}
		return false;
	}

	public List<EmailAddress> getAllInvalidRecipient() {
		List<EmailAddress> emailAddressList = new ArrayList<>();
		for (EmailAddress emailAddress : getAllRecipients()) {
			if (!emailAddress.isValid()) {
				emailAddressList.add(emailAddress);
			}
		}
		return emailAddressList;
	}

	/**
	 * Concatenates To, Cc and Bcc in that order, keeping duplicates.
	 */
	private List<EmailAddress> getAllRecipients() {
		List<EmailAddress> emailAddressList = new ArrayList<>();
		emailAddressList.addAll(getTo());
		emailAddressList.addAll(getCc());
		emailAddressList.addAll(getBcc());
		return emailAddressList;
	}

	public boolean isCompositionForDraft() {
		return getCompositionType() == CompositionType.Draft;
	}

	public boolean isCompositionForNew() {
		return getCompositionType() == CompositionType.New;
	}

	public boolean isCompositionForReply() {
		return getCompositionType() == CompositionType.Reply;
	}

	public boolean isCompositionForReplyAll() {
		return getCompositionType() == CompositionType.ReplyAll;
	}

	public boolean isCompositionForForward() {
		return getCompositionType() == CompositionType.Forward;
	}

	public void setAttachmentInfo(AttachmentManager.AttachmentInfo newAttachmentInfo) {
		setTempAttachmentIdList(newAttachmentInfo.getTempAttachmentIdList());
		setTempAttachmentList(newAttachmentInfo.getTempAttachmentList());
		setAttachmentList(newAttachmentInfo.getAttachmentList());
	}

	private void setTempAttachmentIdList(List<Long> tempAttachmentIdList) {
		// Clears and refills the same list instance, so a list obtained earlier from the getter
		// sees the new contents.
		mTempAttachmentIdList.clear();
		mTempAttachmentIdList.addAll(tempAttachmentIdList);
	}

	private void setTempAttachmentList(List<TempAttachment> tempAttachmentList) {
		mTempAttachmentList.clear();
		mTempAttachmentList.addAll(tempAttachmentList);
	}

	public List<Long> getTempAttachmentIdList() {
		return mTempAttachmentIdList;
	}

	@Override
	public List<TempAttachment> getTempAttachmentList() {
		return mTempAttachmentList;
	}

	public List<Long> getAttachmentIdList() {
		List<Long> attachmentIdList = new ArrayList<>();
		for (Attachment attachment : getAttachmentList()) {
			attachmentIdList.add(attachment.getId());
		}
		return attachmentIdList;
	}

	public void setDataUrlImages(List<DataURLImage> dataUrlImages) {
		mDataUrlImages.clear();
		// Passing null just empties the list.
		if (dataUrlImages != null) {
			mDataUrlImages.addAll(dataUrlImages);
		}
	}

	public List<DataURLImage> getDataUrlImages() {
		return mDataUrlImages;
	}

	public void setStickers(List<StickerInfo> stickerList) {
		mStickers.clear();
		if (stickerList != null) {
			mStickers.addAll(stickerList);
		}
	}

	public List<StickerInfo> getStickers() {
		return mStickers;
	}

	public void setAllInlineImageUploaded(boolean allInlineImageUploaded) {
		mIsAllInlineImageUploaded = allInlineImageUploaded;
	}

	public Message getOriginalMessage() {
		return mOriginalMessage;
	}

	public void setBodyForApi(MessageBody messageBody) {
		mBodyForApi = new MessageBody(messageBody);
	}

	public MessageBody getBodyForApi() {
		return mBodyForApi;
	}

	public void setCopyToMailboxId(boolean isToCopy, int mailboxId) {
		// Holds at most one mailbox id; passing false leaves it empty.
		mCopyToMailboxIdList.clear();
		if (isToCopy) {
			mCopyToMailboxIdList.add(mailboxId);
		}
	}

	public List<Integer> getCopyToMailboxIdList() {
		// Forward and New compositions always report an empty, immutable list, whatever was set.
		if (isCompositionForForward() || isCompositionForNew()) {
			return Collections.emptyList();
		}
		return mCopyToMailboxIdList;
	}

	@Override
	public String getLocalAttachmentFolderName() {
		// Requires an original message, which only the three-argument constructor sets.
		return mOriginalMessage.getLocalAttachmentFolderName();
	}

	public boolean isWithNewReceiver(ComposingMessage oldComposingMessage) {
		Collection<String> oldReceiverList = oldComposingMessage.getRecipientAddressList();
		Collection<String> newReceiverList = getRecipientAddressList();
		// True when any address here is missing from the old message; addresses that were removed
		// do not count. Example: old {a,b} and new {b,c} leave {c}, so the result is true.
		newReceiverList.removeAll(oldReceiverList);

		return !(newReceiverList.isEmpty());
	}

	public boolean isChanged(ComposingMessage oldComposingMessage) {
		boolean isFromTheSame = getFrom().equals(oldComposingMessage.getFrom());
		boolean isToTheSame = getTo().equals(oldComposingMessage.getTo());
		boolean isCcTheSame = getCc().equals(oldComposingMessage.getCc());
		boolean isBccTheSame = getBcc().equals(oldComposingMessage.getBcc());
		boolean isSubjectTheSame = getSubject().equals(oldComposingMessage.getSubject());
		boolean isHtmlBodyTheSame = getHtmlBody().equals(oldComposingMessage.getHtmlBody());
		boolean isReferToTheSame = getReferTo() == oldComposingMessage.getReferTo();
		boolean isDraftTypeTheSame = getCompositionType() == oldComposingMessage.getCompositionType();
		// Ids are compared as ordered lists, so the same attachments in a different order count as
		// a change.
		boolean isAttachmentTheSame = getAttachmentIdList().equals(oldComposingMessage.getAttachmentIdList());
		boolean isTempAttachmentTheSame = getTempAttachmentIdList().equals(oldComposingMessage.getTempAttachmentIdList());
		boolean isAllTheSame =
				isFromTheSame && isToTheSame && isCcTheSame && isBccTheSame && isSubjectTheSame && isReferToTheSame &&
						isDraftTypeTheSame && isAttachmentTheSame && isTempAttachmentTheSame && isHtmlBodyTheSame;

		SynoLog.i(
				LOG_TAG, "isAllTheSame: " + isAllTheSame +
						", isFromTheSame: " + isFromTheSame +
						", isToTheSame: " + isToTheSame +
						", isCcTheSame: " + isCcTheSame +
						", isBccTheSame: " + isBccTheSame +
						", isSubjectTheSame: " + isSubjectTheSame +
						", isReferToTheSame: " + isReferToTheSame +
						", isDraftTypeTheSame: " + isDraftTypeTheSame +
						", isAttachmentTheSame: " + isAttachmentTheSame +
						", isTempAttachmentTheSame: " + isTempAttachmentTheSame +
						", isHtmlBodyTheSame: " + isHtmlBodyTheSame + ", "
		);

		// Every field is compared so the log shows each result. The method returns true if any one
		// of them differs.
		return !isAllTheSame;
	}

	/**
	 * Inner classes, so each instance needs an enclosing ComposingMessage.
	 */
	public class DataURLImage {
		public String id;
		public String name;
		public String base64DataString;
	}

	public class StickerInfo {
		public String path;
		public String tempId;
	}
}

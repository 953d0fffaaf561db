/*
 * Saves a composed message as a local draft in the Drafts mailbox, then runs the wrapped
 * send-or-save work only if all attachments are uploaded. After that run, the outcome decides the
 * local draft's fate. It is deleted along with its attachment folder when the wrapped work
 * succeeds, or when it fails with an error code that ApiBaseMailClientRequest treats as
 * saved-as-draft. Otherwise a preview of its thread is kept. Subclasses supply the server-side
 * draft id through getRemoteDraftId. Every outcome is collected in one Result, which onSetResult
 * hands to the status handler.
 */
package com.zalvono.dsmail.model.work;

import android.content.Context;
import android.util.Pair;

import com.zalvono.dsmail.Common;
import com.zalvono.dsmail.model.data.ComposingMessage;
import com.zalvono.dsmail.model.data.MailboxInfo;
import com.zalvono.dsmail.model.data.Message;
import com.zalvono.dsmail.model.data.MessageThreadPreview;
import com.zalvono.dsmail.net.AttachmentNotUploadedException;
import com.zalvono.dsmail.net.request.ApiBaseMailClientRequest;
import com.zalvono.dsmail.providers.util.MessageUtils;
import com.zalvono.dsmail.providers.util.ThreadUtils;
import com.zalvono.dsmail.util.FileUtilities;
import com.zalvono.lib.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.lib.webapi.work.AbstractProxyWork;
import com.zalvono.lib.webapi.work.environment.WorkEnvironment;
import com.zalvono.lib.webapi.work.handler.WorkStatusHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both onWork and onSetResult share mResult, so the handler sees whatever onWork filled in.
 */
public abstract class LocalDraftProxyWork extends AbstractProxyWork<LocalDraftProxyWork.Result> {
    private Result mResult;
    private ComposingMessage mComposingMessage;
    /**
     * Captured once in onWork and reused for three later decisions, so they all agree on whether
     * the wrapped work ran.
     */
    private boolean mIsAttachmentUploaded;


    public LocalDraftProxyWork(WorkEnvironment workEnvironment, ComposingMessage composingMessage) {
        super(workEnvironment);
        mResult = new Result();
        mComposingMessage = composingMessage;
    }

    @Override
    protected void onWork() {
        Message message = mComposingMessage.getOriginalMessage();
        Context context = getWorkEnvironment().getContext();

        long msgId, threadId;
        // An already-local draft keeps its ids so the insert below rewrites the same draft rather
        // than adding a second one.
        if (message.isLocalDraft()) {
            // Editing a local draft, so use existing ID and thread ID.
            msgId = message.getId();
            threadId = message.getThreadId();
            mResult.isLocalDraftCreated = false;
        } else {
            // Composing a new local draft, so use new generated ids.
            Pair<Long, Long> pair = MessageUtils.queryUniqueLocalDraftMessageId(context);
            msgId = pair.first;
            threadId = pair.second;
            mResult.isLocalDraftCreated = true;
        }

        int boxId = MailboxInfo.DRAFTS.getId();
        // Stored in seconds; for example 5,250 ms becomes 5.
        long timestamp = System.currentTimeMillis() / 1000;

        mComposingMessage.setId(msgId);
        mComposingMessage.setThreadId(threadId);

        mComposingMessage.setMailboxId(boxId);
        mComposingMessage.setRfcMessageId("");
        mComposingMessage.setLastModifiedTime(timestamp);
        mComposingMessage.setArrivalTime(timestamp);
        mComposingMessage.setRead(true);

        // Save local draft first.
        MessageUtils.insertLocalDraft(context, mComposingMessage);
        mResult.isLocalDraftExist = true;

        mIsAttachmentUploaded = mComposingMessage.isAllAttachmentsUploaded();

        // Only execute the send work when all attachments are uploaded.
        if (mIsAttachmentUploaded) {
            // Skipped when any attachment is missing, so the wrapped work's status and exception
            // are never read as a result in that case.
            super.onWork();
        }


        mResult.localDraftMessageId = msgId;
        mResult.localDraftThreadId = threadId;
        // Zero means no remote draft id, because the wrapped work did not run.
        mResult.remoteDraftMessageId = mIsAttachmentUploaded ? getRemoteDraftId() : 0;
        // The && short-circuit avoids asking the wrapped work for success when it was skipped.
        boolean isSendSuccessOrSaveADraft = mIsAttachmentUploaded && getBaseWork().isSuccess();

        if (isSendSuccessOrSaveADraft || doesSaveADraft()) {
            // Remove local draft if sending mail succeeds or the error implies the message is
            // saved as a draft in the server.
            deleteLocalAttachmentFolder();

            List<Long> threadIdList = new ArrayList<>();
            threadIdList.add(threadId);
            // The local draft lives in its own thread, so deleting that one thread id removes the
            // draft.
            ThreadUtils.deleteThread(context, threadIdList);
            mResult.isLocalDraftExist = false;
        } else {
            MessageThreadPreview messageThreadPreview =
                    ThreadUtils.queryMessageThreadPreviewByThreadId(context, threadId);
            // A missing preview means the thread is no longer in storage, so the result reports no
            // local draft.
            if (messageThreadPreview != null) {
                mResult.localDraftThread = messageThreadPreview;
            } else {
                mResult.isLocalDraftExist = false;
            }
        }

        if (mIsAttachmentUploaded) {
            // If the local attachment isn't uploaded, this exception is created by the
            // work in this class so we don't need to get the exception from base work.
            mResult.mException = getBaseWork().getException();
        } else {
            mResult.mException = new AttachmentNotUploadedException();
        }

        // Success reflects only the wrapped work's own success. In the saved-as-draft error case
        // the local copy is removed but the work still reports failure, with that error as its
        // exception.
        setSuccess(isSendSuccessOrSaveADraft);
    }

    @Override
    protected void onSetResult(WorkStatusHandler<Result> handler) {
        handler.setResult(mResult);
    }

    @Override
    protected void onSetException(WorkStatusHandler<Result> handler) {

    }

    /**
     * Returns false when the wrapped work has no exception, or has one that is not a
     * WebApiErrorException, since instanceof is false for null.
     */
    private boolean doesSaveADraft() {
        Exception baseException = getBaseWork().getException();
        if (baseException instanceof WebApiErrorException) {
            return ApiBaseMailClientRequest.isErrorWithSaveADraft(
                    ((WebApiErrorException) baseException).getWebApiError().getErrorCode());
        } else {
            return false;
        }
    }

    /**
     * A null folder name means nothing was staged locally, so nothing is removed.
     */
    private void deleteLocalAttachmentFolder() {
        String localAttachmentFolderName = mComposingMessage.getLocalAttachmentFolderName();
        if (localAttachmentFolderName != null) {
            Context context = getWorkEnvironment().getContext();
            File localAttachmentFolder = new File(
                    Common.getLocalAttachmentFilesDir(context), localAttachmentFolderName);
            FileUtilities.removeDirRecursively(localAttachmentFolder);
        }
    }

    /**
     * Read only after the wrapped work has run and all attachments were uploaded.
     */
    protected abstract long getRemoteDraftId();

    public static class Result {
        private long localDraftThreadId;
        private long localDraftMessageId;
        private long remoteDraftMessageId;
        private MessageThreadPreview localDraftThread;
        private boolean isLocalDraftExist;
        private boolean isLocalDraftCreated;
        private Exception mException;

        public boolean isLocalDraftExist() {
            return isLocalDraftExist;
        }

        public boolean isLocalDraftCreated() {
            return isLocalDraftCreated;
        }

        /**
         * True whenever attachments were not uploaded, because onWork then always sets an
         * AttachmentNotUploadedException.
         */
        public boolean isWithException() {
            return mException != null;
        }

        public long getLocalDraftThreadId() {
            return localDraftThreadId;
        }

        public long getRemoteDraftMessageId() {
            return remoteDraftMessageId;
        }

        public MessageThreadPreview getLocalDraftThread() {
            return localDraftThread;
        }

        public Exception getException() {
            return mException;
        }
    }
}

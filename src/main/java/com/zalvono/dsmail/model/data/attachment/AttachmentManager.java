/*
 * Serves one open message: it holds that message's attachments, runs downloads on the attachment
 * executor while tracking their byte counts, and records which cid: images of the body have local
 * files. Callers set the list with swapContent, then pass the body's images to setInlineImageList.
 * A download started here records its inline path through notifyDownloadFinished before its
 * listener hears of the end. Only the progress map is accessed under a lock.
 */
package com.zalvono.dsmail.model.data.attachment;

import android.content.Context;

import com.zalvono.dsmail.fragments.ShowImageFragment;
import com.zalvono.dsmail.model.data.inlineimage.IfInlineImage;
import com.zalvono.dsmail.model.data.inlineimage.InlineImage;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.work.AttachmentDownloadWork;
import com.zalvono.lib.webapi.task.WorkTask;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the attachments of the message shown, downloads them (with progress) and keeps track of
 * the inline images of its body that are downloaded.
 */
public class AttachmentManager {
    private final Context mContext;
    private final List<Attachment> mAttachmentList = new ArrayList<>();
    /**
     * Attachment id to bytes downloaded, present only while a download runs; it is written from
     * the progress subscription and the finish handler, so every access holds this object's lock.
     */
    private final Map<Long, Long> mProgressMap = new HashMap<>();
    /**
     * Content id to local path for inline images that have a file; getDownloadedInlineImageMap
     * hands out copies of it.
     */
    private final Map<String, String> mDownloadedInlineImageMap = new HashMap<>();
    /**
     * Content ids of the body's cid: images, rebuilt by every setInlineImageList;
     * isAllInlineImageDownloaded compares it with the map's keys.
     */
    private final List<String> mInlineContentIdList = new ArrayList<>();
    private boolean mIsRemoteImagesLoaded;

    /**
     * Told when an inline image of the body has been downloaded.
     */
    public interface OnInlineImageDownloadedListener {
        void onInlineImageDownloaded(String cid, String path);
    }

    /**
     * Told of a download's progress (bytes so far) and of its end.
     */
    public interface OnDownloadListener {
        void onProgress(Attachment attachment, long downloadedBytes);

        void onFinish(Attachment attachment, boolean isSuccess);
    }

    public AttachmentManager(Context context) {
        mContext = context;
    }

    /**
     * Replaces the attachments with those of another message.
     */
    public void swapContent(long messageId, List<Attachment> attachmentList) {
        mAttachmentList.clear();
        mAttachmentList.addAll(attachmentList);
    }

    public int getCount() {
        return mAttachmentList.size();
    }

    public Attachment getItem(int position) {
        return mAttachmentList.get(position);
    }

    public boolean isDownloaded(Attachment attachment) {
        // Checks only that a file exists at getPathDownload, regardless of mProgressMap.
        return new File(attachment.getPathDownload()).exists();
    }

    /**
     * Bytes downloaded so far of an attachment being downloaded, or -1 when none is running.
     */
    public synchronized long getProgress(Attachment attachment) {
        Long progress = mProgressMap.get(attachment.getId());
        // A missing entry gives -1, so 0 means a download has started but no bytes have been
        // reported yet.
        return progress == null ? -1 : progress;
    }

    /**
     * Downloads an attachment to its place (getPathDownload), reporting progress on the way.
     */
    public void download(Attachment attachment, OnDownloadListener listener) {
        File target = new File(attachment.getPathDownload());
        // Creates the attachment's directory so the work can write the target file; an existing
        // directory is fine.
        target.getParentFile().mkdirs();
        AttachmentDownloadWork<Object> work = new AttachmentDownloadWork<>(
                StatusManager.getMailWorkEnvironmentInstance(), attachment.getId(), target.getPath());
        synchronized (this) {
            // Set before the work starts, so getProgress reports it as running at once instead of
            // -1.
            mProgressMap.put(attachment.getId(), 0L);
        }
        // The map is updated under the lock before the listener is told, so a listener calling
        // getProgress sees the new count.
        work.getObservableProgress().subscribe(bytes -> {
            synchronized (this) {
                mProgressMap.put(attachment.getId(), bytes);
            }
            listener.onProgress(attachment, bytes);
        });
        new WorkTask.Builder<Object>().setWork(work).setWorkStatusHandler(new SimpleWorkStatusHandler<Object>() {
            @Override
            public void onPostFinally() {
                synchronized (AttachmentManager.this) {
                    // Removed first, so getProgress already returns -1 when the listener's
                    // onFinish runs.
                    mProgressMap.remove(attachment.getId());
                }
                // Success needs both: the work raised no exception and the file is really there.
                boolean isSuccess = work.getException() == null && target.exists();
                if (isSuccess) {
                    // Runs before onFinish, so the inline map already holds the path when the
                    // listener is told.
                    notifyDownloadFinished(attachment.getId());
                }
                listener.onFinish(attachment, isSuccess);
            }
        }).build().executeOnExecutor(CacheManager.ATTACHMENT_EXECUTOR);
    }

    /**
     * Attachment taps and inline image taps both open the images of the message, starting at the
     * one tapped.
     */
    public ShowImageFragment.ImagePagerInfo getImagePagerInfo(boolean dontDistinguishImageAttachments, Attachment attachment) {
        List<Attachment> list = new ArrayList<>(mAttachmentList);
        // indexOf gives -1 for an attachment not in the list, and Math.max turns that into 0, so
        // the pager then opens at the first item.
        return new ShowImageFragment.ImagePagerInfo(list, Math.max(0, list.indexOf(attachment)));
    }

    public ShowImageFragment.ImagePagerInfo getImagePagerInfo(String src) {
        // A src without the cid: prefix gives a null content id, which the check below turns into
        // the default start at 0.
        String cid = new InlineImage(src).getContentId();
        List<Attachment> list = new ArrayList<>(mAttachmentList);
        for (int i = 0; i < list.size(); i++) {
            // The first attachment with an equal content id wins; with a (cid "x") and b (cid
            // "y"), src "cid:y" opens at 1.
            if (cid != null && cid.equals(list.get(i).getContentId())) {
                return new ShowImageFragment.ImagePagerInfo(list, i);
            }
        }
        return new ShowImageFragment.ImagePagerInfo(list, 0);
    }

    /**
     * An attachment downloaded elsewhere: an inline image among them now has a local file.
     */
    public void notifyDownloadFinished(long attachmentId) {
        for (Attachment attachment : mAttachmentList) {
            // Records the path only when the attachment's content id is one of the current body's
            // cid: images.
            if (attachment.getId() == attachmentId && mInlineContentIdList.contains(attachment.getContentId())) {
                mDownloadedInlineImageMap.put(attachment.getContentId(), attachment.getPathDownload());
            }
        }
    }

    /**
     * The inline (cid:) images of the body: those already downloaded are noted, the others are
     * downloaded now and each is reported to the listener when done.
     */
    public void setInlineImageList(List<IfInlineImage> inlineImageList, OnInlineImageDownloadedListener listener) {
        mInlineContentIdList.clear();
        for (IfInlineImage image : inlineImageList) {
            // Only internal images carry a content id; remote images and other IfInlineImage kinds
            // are left out.
            if (image.isInternal() && image instanceof InlineImage) {
                mInlineContentIdList.add(((InlineImage) image).getContentId());
            }
        }
        for (Attachment attachment : new ArrayList<>(mAttachmentList)) {
            String cid = attachment.getContentId();
            // A null content id never matches, so attachments without one are skipped.
            if (cid == null || !mInlineContentIdList.contains(cid)) {
                continue;
            }
            if (isDownloaded(attachment)) {
                mDownloadedInlineImageMap.put(cid, attachment.getPathDownload());
            } else {
                // Files already present are noted at once without telling the listener; only
                // images fetched here reach onInlineImageDownloaded, and a failed download is not
                // reported to it.
                download(attachment, new OnDownloadListener() {
                    @Override
                    public void onProgress(Attachment a, long downloadedBytes) {
                    }

                    @Override
                    public void onFinish(Attachment a, boolean isSuccess) {
                        if (isSuccess) {
                            listener.onInlineImageDownloaded(cid, a.getPathDownload());
                        }
                    }
                });
            }
        }
    }

    /**
     * The old form: inline images by content id, each reported as it is downloaded.
     */
    public void setInlineImageMap(Map<String, String> internalInlineImageMap, OnInlineImageDownloadedListener listener) {
        List<IfInlineImage> list = new ArrayList<>();
        for (String cid : internalInlineImageMap.keySet()) {
            // The keys are bare content ids, so "cid:" is put back to make each an internal
            // InlineImage; the map's values are not used.
            list.add(new InlineImage("cid:" + cid));
        }
        setInlineImageList(list, listener);
    }

    public Map<String, String> getDownloadedInlineImageMap() {
        return new HashMap<>(mDownloadedInlineImageMap);
    }

    public boolean isAllInlineImageDownloaded() {
        // With no cid: images at all this is true at once, since containsAll of an empty list is
        // true.
        return mDownloadedInlineImageMap.keySet().containsAll(mInlineContentIdList);
    }

    public void setIsRemoteImagesLoaded() {
        // A one-way flag: nothing here sets it back to false.
        mIsRemoteImagesLoaded = true;
    }

    public boolean isRemoteImagesLoaded() {
        return mIsRemoteImagesLoaded;
    }

    /**
     * A snapshot of the attachments: those already on the server and the uploaded local files.
     */
    public static class AttachmentInfo {
        private final List<Attachment> mAttachmentList;
        private final List<TempAttachment> mTempAttachmentList;

        public AttachmentInfo(List<Attachment> attachmentList, List<TempAttachment> tempAttachmentList) {
            // Both lists are copied in, so later changes to the caller's lists do not reach the
            // snapshot; the getters return these inner lists themselves.
            mAttachmentList = new ArrayList<>(attachmentList);
            mTempAttachmentList = new ArrayList<>(tempAttachmentList);
        }

        public List<Attachment> getAttachmentList() {
            return mAttachmentList;
        }

        public List<TempAttachment> getTempAttachmentList() {
            return mTempAttachmentList;
        }

        public List<Long> getTempAttachmentIdList() {
            // Collects the server ids of the uploaded local files in list order.
            List<Long> idList = new ArrayList<>();
            for (TempAttachment tempAttachment : mTempAttachmentList) {
                idList.add(tempAttachment.getId());
            }
            return idList;
        }
    }
}

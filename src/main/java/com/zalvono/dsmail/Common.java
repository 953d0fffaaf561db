/*
 * Builds the paths of the app's stored files from the context's files and cache dirs: per-message
 * folders, attachments, stickers, the quick reply file and the camera folder. Only
 * getCameraCacheDir creates anything. Every other method just returns a path, so callers must
 * create the folders before writing.
 */
package com.zalvono.dsmail;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files, all under the app's private files dir.
 */
public class Common {
    private static final String DIR_MESSAGES = "messages";
    private static final String DIR_ATTACHMENT = "attachment";
    private static final String DIR_STICKERS = "stickers";
    private static final String FILE_QUICK_REPLY = "quick_reply.json";
    private static final String DIR_CAMERA = "camera";

    /**
     * The folder of one message's files (its downloaded attachments).
     */
    public static File getMessageFilesDir(Context context, long messageId) {
        return new File(new File(context.getFilesDir(), DIR_MESSAGES), String.valueOf(messageId));
    }

    /**
     * <message files dir>/attachment/<id>/<name>, the place AttachmentCursor also expects.
     */
    public static File getAttachmentFile(Context context, long messageId, long attachmentId, String name) {
        // For message 42 and attachment 7 named a.pdf, this gives
        // <files>/messages/42/attachment/7/a.pdf.
        File attachmentDir = new File(getMessageFilesDir(context, messageId), DIR_ATTACHMENT);
        return new File(new File(attachmentDir, String.valueOf(attachmentId)), name);
    }

    /**
     * The parent of every message's files folder.
     */
    public static File getMessagesDir(Context context) {
        return new File(context.getFilesDir(), DIR_MESSAGES);
    }

    /**
     * Where attachments of mail being written are kept.
     */
    public static File getLocalAttachmentFilesDir(Context context) {
        // Separate from the per-message attachment folders, which sit under
        // messages/<id>/attachment.
        return new File(context.getFilesDir(), DIR_ATTACHMENT);
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getStickerFile(Context context, String stickerId) {
        return new File(new File(context.getFilesDir(), DIR_STICKERS), stickerId);
    }

    public static File getQuickReplyFile(Context context) {
        return new File(context.getFilesDir(), FILE_QUICK_REPLY);
    }

    /**
     * Where the camera writes a photo taken to be attached (shared through the file provider).
     */
    public static File getCameraCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), DIR_CAMERA);
        // Made on each call so the camera always has a folder to write into; the result of mkdirs
        // is not checked, and it is false whenever the folder already exists.
        dir.mkdirs();
        return dir;
    }
}

/*
 * Launches either the camera, with a FileProvider temp file as its output, or a multi-select
 * content picker from a Fragment, then turns the activity result into FileInfo copies inside a
 * named attachment folder. setAttachmentFolder and one of the start methods must run before
 * handleActivityResult, because the prepared intent and the pending camera file are kept in fields
 * between those calls. Picked URIs go through getFilesFromUris, then filterValidateAttachments,
 * which drops missing or oversized files with a toast, then moveFileIntoLocalAttachmentFolder. An
 * OK result that yields nothing shows an upload-failed toast and returns null.
 */
package com.zalvono.dsmail.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zalvono.dsmail.Common;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.lib.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileChooseHelper {
    private static final String LOG_TAG = FileChooseHelper.class.getSimpleName();
    /**
     * With the 100 ms sleep per try, this caps the wait for camera output at roughly 10 seconds.
     */
    private static final int MAX_TRY_TIMES = 100;

    private static final String MIME_TYPE_ALL = "*/*";

    /**
     * Passed to FileUtilities.createFileOnMessageAttachmentFolder for every copy; while it is
     * null, any OK result is treated as a failed upload.
     */
    private String mLocalAttachmentFolderName;

    private Intent mIntent;

    /**
     * A non-null value marks a pending photo request, so handleActivityResult reads this file
     * instead of the result intent; it is cleared after every result.
     */
    private File mOutputFile;

    public void setAttachmentFolder(String localAttachmentFolderName) {
        mLocalAttachmentFolderName = localAttachmentFolderName;
    }

    private void setToTakePhoto(Context context) {
        if (context == null) {
            return;
        }

        // createTempFile returns null on IOException; the intent then carries no EXTRA_OUTPUT and
        // mOutputFile stays null, so the result is read from the returned intent like a picker
        // result.
        File file = createTempFile(context);
        mOutputFile = file;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (file != null) {
            // The camera app gets a content Uri built from this authority rather than a raw file
            // path.
            Uri uri = FileProvider.getUriForFile(context, "com.zalvono.dsmail.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        mIntent = intent;
    }

    private void setToChooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_TYPE_ALL);
        // With multiple selection allowed, results can come back as ClipData instead of through
        // getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mIntent = intent;
        // A photo request that did not start leaves no output file to take this result for.
        mOutputFile = null;
    }

    public boolean startActivityToTakePhoto(Fragment fragment, int requestCode) {
        setToTakePhoto(fragment.getContext());
        return triggerToStartActivityForResult(fragment, requestCode);
    }

    public boolean startActivityToChooseFile(Fragment fragment, int requestCode) {
        setToChooseFile();
        return triggerToStartActivityForResult(fragment, requestCode);
    }

    /**
     * Returns null when the activity is null, the result is not RESULT_OK (e.g. cancelled, with no
     * toast), or nothing usable came back (with a toast); mOutputFile is reset on every path
     * except the null-activity return.
     */
    public FileInfo[] handleActivityResult(Activity activity, int resultCode, Intent data) {
        if (activity == null) {
            return null;
        }

        FileInfo[] fileInfoAry = null;

        if (Activity.RESULT_OK == resultCode) {
            if (mLocalAttachmentFolderName == null) {
                setUploadFailed(activity);
                return null;
            }

            if (mOutputFile != null) {
                File outputFile = mOutputFile;
                fileInfoAry = handleActivityResult(activity, outputFile);
                // The camera temp file is removed once its content has been copied or given up on,
                // so each photo leaves no temp file behind.
                outputFile.delete();
            } else {
                fileInfoAry = handleActivityResult(activity, data);
            }

            if (fileInfoAry == null) {
                setUploadFailed(activity);
            }
        }

        // Resetting here keeps a later picker result from being read as a photo.
        mOutputFile = null;
        return fileInfoAry;
    }

    /**
     * Polls the file length every 100 ms because the camera may return before it has finished
     * writing; e.g. a file that fills after 350 ms ends the loop on the fourth check. A
     * still-empty file gives null; otherwise it is copied to a new ".jpg" in the attachment
     * folder. An interrupted sleep is ignored and polling goes on.
     */
    private FileInfo[] handleActivityResult(Context context, File file) {
        for (int times = 0; file.length() == 0 && times < MAX_TRY_TIMES; ++times) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // ignore it
            }
        }
        if (file.length() == 0) {
            return null;
        }

        File newFile = FileUtilities.createFileOnMessageAttachmentFolder(context, mLocalAttachmentFolderName, ".jpg");
        FileUtilities.copy(file, newFile);

        return new FileInfo[]{new FileInfo(newFile)};
    }

    /**
     * getData is checked first, so a single pick is handled once even if ClipData is also set;
     * null item URIs from ClipData are skipped later by getFileFromUri.
     */
    private FileInfo[] handleActivityResult(Activity activity, Intent data) {
        if (data == null) {
            return null;
        }

        Uri uri = data.getData();
        if (uri != null) {
            return getAttachmentFilesFromUris(activity, new Uri[]{uri});
        }

        ClipData clipData = data.getClipData();
        if (clipData != null) {
            final int itemCount = clipData.getItemCount();
            if (itemCount > 0) {
                Uri[] uriAry = new Uri[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    uriAry[i] = clipData.getItemAt(i).getUri();
                }
                return getAttachmentFilesFromUris(activity, uriAry);
            }
        }

        return null;
    }

    private void setUploadFailed(Activity activity) {
        mOutputFile = null;
        // Posted to the UI thread so this can be reached from a non-UI thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, R.string.upload_fail, Toast.LENGTH_SHORT).show());
    }

    private boolean triggerToStartActivityForResult(Fragment fragment, int requestCode) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }

        PackageManager pm = activity.getPackageManager();
        // Returns false when no installed app handles the intent, instead of letting
        // startActivityForResult throw ActivityNotFoundException.
        if (mIntent.resolveActivity(pm) == null) {
            return false;
        }

        fragment.startActivityForResult(mIntent, requestCode);
        return true;
    }

    private FileInfo[] moveFileIntoLocalAttachmentFolder(Context context, FileInfo[] fileInfoAry) {
        List<FileInfo> fileInfoList = new ArrayList<>();

        for (FileInfo fileInfo : fileInfoAry) {
            File oldFile = fileInfo.getFile();
            File newFile = FileUtilities.createFileOnMessageAttachmentFolder(context, mLocalAttachmentFolderName, "");
            FileUtilities.copy(oldFile, newFile);

            String cacheDirPath = Common.getCacheDir(context).getPath();
            String oldFilePath = oldFile.getPath();
            if (oldFilePath.startsWith(cacheDirPath)) {
                oldFile.delete();
            }

            fileInfoList.add(new FileInfo(newFile, fileInfo.getName()));
        }

        FileInfo[] newFileInfoAry = new FileInfo[fileInfoList.size()];
        fileInfoList.toArray(newFileInfoAry);
        return newFileInfoAry;
    }

    public interface ErrorMessageListener {
        void onErrorMessage(String message);
    }

    /**
     * Validation runs before the move, so missing or oversized files never reach the attachment
     * folder; each rejected file shows its own long toast on the UI thread.
     */
    public FileInfo[] getAttachmentFilesFromUris(Activity activity, Uri[] uriAry) {
        if (activity == null) {
            return null;
        }

        FileInfo[] fileInfoAry = getFilesFromUris(activity, uriAry);
        fileInfoAry = filterValidateAttachments(activity, fileInfoAry, errorMessage -> activity.runOnUiThread(() -> {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }));
        return moveFileIntoLocalAttachmentFolder(activity, fileInfoAry);
    }

    /**
     * Null URIs and schemes other than content and file are skipped, so the result can be shorter
     * than the input, and empty input gives an empty array.
     */
    private static FileInfo[] getFilesFromUris(Context context, Uri[] uriAry) {
        List<FileInfo> list = new ArrayList<>();
        for (Uri uri: uriAry) {
            FileInfo fileInfo = getFileFromUri(context, uri);
            if (fileInfo != null) {
                list.add(fileInfo);
            }
        }

        FileInfo[] ret = new FileInfo[list.size()];
        list.toArray(ret);
        return ret;
    }

    /**
     * A file that is null or absent gets the not-found message; one whose size is over the
     * account's local limit gets the size message with the limit in units. A size exactly equal to
     * the limit passes.
     */
    private FileInfo[] filterValidateAttachments(Context context, FileInfo[] fileInfoAry,
                                               ErrorMessageListener errorMessageListener) {
        List<FileInfo> list = new ArrayList<>();
        for (FileInfo fileInfo: fileInfoAry) {
            File file = fileInfo.getFile();

            String errorMessage = null;
            if (file != null && file.exists()) {
                int maxAttachmentSize = StatusManager.getAccountManagerInstance().getLocalMaxAttachmentSize();
                if (fileInfo.getSize() > maxAttachmentSize) {
                    errorMessage = context.getString(R.string.error_attachment_exceed_max_size, StringUtil.byteToUnitString(maxAttachmentSize));
                }
            } else {
                errorMessage = context.getString(R.string.error_file_not_found);
            }

            if (errorMessage != null) {
                if (errorMessageListener != null) {
                    errorMessageListener.onErrorMessage(errorMessage);
                }
            } else {
                list.add(fileInfo);
            }
        }

        FileInfo[] ret = new FileInfo[list.size()];
        list.toArray(ret);
        return ret;
    }

    /**
     * Content URIs are copied into the package cache; file URIs are used in place unless they
     * resolve inside the app's data dir.
     */
    private static FileInfo getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return createFileInfoFromUri(context, uri);
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            FileInfo fileInfo = createFileInfoObjFromPath(uri.getPath());
            if (fileInfo == null || isInsideAppDataDir(context, fileInfo.getFile())) {
                return null;
            }
            return fileInfo;
        }

        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The added separator stops
     * a sibling like "/data/user/0/app2/f" from matching the data dir "/data/user/0/app". Any
     * failure returns true, so the file is refused.
     */
    private static boolean isInsideAppDataDir(Context context, File file) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException | NullPointerException e) {
            LogUtil.e(LOG_TAG, "isInsideAppDataDir failed.", e);
            return true;
        }
    }

    /**
     * Copies the content behind the uri into a temp file on the package cache.
     * A ".pdf" suffix is appended to the name of PDF content that lacks it.
     */
    private static FileInfo createFileInfoFromUri(Context context, Uri uri) {
        String name = queryName(context, uri);
        ContentResolver cr = context.getContentResolver();
        if ("application/pdf".equals(cr.getType(uri))) {
            if (!name.endsWith(".pdf")) {
                name += ".pdf";
            }
        }
        // The stream is opened from the media Uri when one exists, while the name and MIME type
        // above come from the original Uri.
        Uri mediaUri = convertToMediaUriIfNecessary(context, uri);
        File file = FileUtilities.createTempFileByNowOnPackageCache(context, "");

        FileOutputStream out = null;
        InputStream in = null;
        try {
            in = cr.openInputStream(mediaUri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The copy is made readable by all users, not only the owner.
            file.setReadable(true, false);
        } catch (IOException | NullPointerException e) {
            LogUtil.e(LOG_TAG, "createFileInfoFromUri failed.", e);
            // A partial copy is removed, so the check of the picked files finds it missing.
            file.delete();
        } finally {
            IOUtils.closeSilently(in);
            IOUtils.closeSilently(out);
        }
        // A FileInfo is returned even after a failed copy.
        return new FileInfo(file, name);
    }

    /**
     * Falls back to a timestamp string when no name can be read, including on any exception from
     * the query.
     */
    private static String queryName(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String name = "";

        try {
            // get display name of uri,
            // "media" Uris fall back to the DATA path when there is no display name
            if ("media".equals(uri.getAuthority())) {
                cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // The return value of moveToFirst is not checked; an empty cursor makes
                    // getString throw, and the catch below then leads to the timestamp fallback.
                    cursor.moveToFirst();
                    name = cursor.getString(nameIndex);
                    if (name == null) {
                        // use the last segment of the data path as name
                        String pathName = cursor.getString(dataIndex);
                        // For example, "/storage/emulated/0/DCIM/a.jpg" yields "a.jpg".
                        String[] pathNameSeg = pathName.split("/");
                        if (pathNameSeg.length > 0) {
                            name = pathNameSeg[pathNameSeg.length - 1];
                        }
                    }
                }
            } else {
                cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                        null, null, null);
                if (cursor != null) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    cursor.moveToFirst();
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "queryName failed.", e);
        } finally {
            IOUtils.closeSilently(cursor);
        }

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        // fail to parse name, set default name
        return DateUtilities.getNowTimestampString();
    }

    /**
     * Convert Uri to Media Uri, in Android 10 or upper.
     */
    private static Uri convertToMediaUriIfNecessary(Context context, Uri sourceUri) {
        // getMediaUri can return null or throw for a document without a media entry; both cases
        // fall back to the source Uri.
        Uri contentUri = null;

        try {
            // Only supported on API level 29 and higher.
            boolean conversionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            if (conversionSupported && DocumentsContract.isDocumentUri(context, sourceUri)) {
                // Convert to ContentUri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentUri = MediaStore.getMediaUri(context, sourceUri);
                }
            }
        } catch (Throwable e) {
            // Ignore all exception.
        }

        if (contentUri != null) {
            return contentUri;
        }
        return sourceUri;
    }

    /**
     * A null path gives null; a relative path is resolved against the process working directory.
     */
    private static File createFileObjFromPath(String dirPath) {
        File file = null;
        if (dirPath != null) {
            try {
                file = new File(dirPath).getAbsoluteFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static FileInfo createFileInfoObjFromPath(String path) {
        File file = createFileObjFromPath(path);
        return (file != null) ? new FileInfo(file) : null;
    }

    /**
     * Makes a uniquely named "DSmail.*.tmp" file in the camera cache dir, or returns null if
     * creation fails.
     */
    private File createTempFile(Context context) {
        File dir = Common.getCameraCacheDir(context);
        File tmp = null;
        try {
            tmp = File.createTempFile("DSmail.", ".tmp", dir);
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "createTempFile failed.", e);
        }

        return tmp;
    }
}

package com.zalvono.dsmail.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.zalvono.dsmail.R;
import com.zalvono.sylib.ui3.util.FileInfoHelper;

import java.util.List;

public class OpenFileHelper {

    private static final String MIMETYPE_ALL   = "*/*";
    private static final String MIMETYPE_TEXT  = "text/*";
    private static final String MIMETYPE_AUDIO = "audio/*";
    private static final String MIMETYPE_VIDEO = "video/*";
    private static final String MIMETYPE_IMAGE = "image/*";

    /**
     * Must match the positions of the items in R.array.open_as_filetype, whose selected index
     * arrives as which; note audio is 1 and video is 2.
     */
    private static final int TEXT_INDEX = 0;
    private static final int VIDEO_INDEX = 2;
    private static final int IMAGE_INDEX = 3;
    private static final int AUDIO_INDEX = 1;
    private static final int OTHERS_INDEX = 4;

    /**
     * Used for the package manager, the dialog and launching, so it must be able to show an
     * AlertDialog.
     */
    private Context mContext;

    public OpenFileHelper(Context context) {
        mContext = context;
    }

    public void openUri(Uri uri, String fileName) {
        // Example: a name with an unknown extension gives null and goes straight to the dialog; a
        // known type with no handler also goes to the dialog.
        String mimeType = FileInfoHelper.getInstance().getMimeTypeByFileName(fileName);
        if (mimeType==null) {
            selectMimeTypeAndStartActivity(uri);
        } else {
            if (canFindActivity(uri, mimeType)) {
                tryToStartActivity(uri, mimeType);
            } else {
                selectMimeTypeAndStartActivity(uri);
            }
        }
    }

    private void selectMimeTypeAndStartActivity(Uri uri) {
        // Skips the dialog for an activity that is closing, as showing a window on it can fail;
        // the file is then not opened at all.
        if (mContext instanceof Activity && ((Activity)mContext).isFinishing()) {
            return;
        }

        new AlertDialog.Builder(mContext)
                .setTitle(R.string.open_as)
                .setItems(R.array.open_as_filetype, (dialog, which) -> {
                    String mimeType;
                    switch (which) {
                        case TEXT_INDEX:
                            mimeType = MIMETYPE_TEXT;
                            break;
                        case VIDEO_INDEX:
                            mimeType = MIMETYPE_VIDEO;
                            break;
                        case IMAGE_INDEX:
                            mimeType = MIMETYPE_IMAGE;
                            break;
                        case AUDIO_INDEX:
                            mimeType = MIMETYPE_AUDIO;
                            break;
                        case OTHERS_INDEX:
                        default:
                            mimeType = MIMETYPE_ALL;
                            break;
                    }
                    if (!canFindActivity(uri, mimeType)) {
                        mimeType = MIMETYPE_ALL;
                    }
                    tryToStartActivity(uri, mimeType);
                }).show();
    }

    private boolean canFindActivity(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        PackageManager packageManager = mContext.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities with CATEGORY_DEFAULT, the ones an implicit
        // ACTION_VIEW start can reach.
        List apps = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return apps.size() > 0;
    }

    private void tryToStartActivity(Uri uri, String mimeType) {
        IntentActionHelper.openUri(mContext, uri, mimeType);
    }

}

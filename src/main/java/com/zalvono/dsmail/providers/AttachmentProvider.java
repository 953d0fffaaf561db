package com.zalvono.dsmail.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;

import com.zalvono.dsmail.log.SynoLog;
import com.zalvono.dsmail.model.data.attachment.Attachment;
import com.zalvono.dsmail.providers.util.AttachmentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * ContentProvider for attachments.
 */
public class AttachmentProvider extends ContentProvider {
    
    
    private static final String LOG_TAG = AttachmentProvider.class.getSimpleName();
    
    
    public static final String AUTHORITY = "com.zalvono.dsmail.attachment";
    public static final String PATH_FOR_EXTERNAL = "external";  
    public static final String PATH_BY_ID = "by_id";
    
    private static final int CODE_EXTERNAL_BY_ID = 1;
    
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    
    public AttachmentProvider() {
        // The * wildcard matches exactly one segment, so a match means three path segments, the
        // last being the attachment id.
        sUriMatcher.addURI(AUTHORITY, PATH_FOR_EXTERNAL + "/" + PATH_BY_ID + "/*", CODE_EXTERNAL_BY_ID);
    }


    @Override
    public boolean onCreate() {
        return true;
    }
    
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
    
    
    @Override
    public String getType(Uri uri) {
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        
        
        int fileMode = 0;
        // Write and append modes are only logged; a mode such as "rw" still opens read-only,
        // and one without "r" is refused.
        if (mode.contains("w") || mode.contains("+")) {
            SynoLog.e(LOG_TAG, "Don't support write mode and append mode");
        }
        
        if (mode.contains("r")) {
            fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
        } else {
            throw new FileNotFoundException("Don't support write mode and append mode");
        }
        
        
        ParcelFileDescriptor parcelFD = null;
        // A URI that does not match returns null instead of throwing.
        int match = sUriMatcher.match(uri);
        
        switch (match) {
        case CODE_EXTERNAL_BY_ID:
            parcelFD = openAttachment(uri, fileMode);
            break;
        }
        
        return parcelFD;
    }
    
    
    private ParcelFileDescriptor openAttachment(Uri uri, int fileMode) throws FileNotFoundException {
        
        List<String> pathList = uri.getPathSegments();
        
        ParcelFileDescriptor parcelFD = null;
        // For .../external/by_id/42 the segments are [external, by_id, 42], so attachmentId is
        // "42".
        if (pathList.size() == 3) {
            String attachmentId = pathList.get(2);
            String filePath = queryDownloadPath(attachmentId);
            
            // An unknown attachment id or a record without a download path ends here with a logged
            // error and a null result.
            if (filePath != null) {
                // Throws FileNotFoundException if the file at the recorded path cannot be opened.
                parcelFD = ParcelFileDescriptor.open(new File(filePath), fileMode);
            } else {
                SynoLog.e(LOG_TAG, "The download path for the attachment " + attachmentId + " is null");
            }
        }  
        return parcelFD;
    }
    
    
    private String queryDownloadPath(String attachmentId) {
        
        String downloadPath = null;
        
        // Clears the caller's identity so the lookup runs with this app's own permissions rather
        // than those of the requesting app, then restores it before returning.
        long clearingIdentity = Binder.clearCallingIdentity();
        Context context = getContext();
        Attachment attachment = AttachmentUtils.queryAttachment(context, attachmentId);
        Binder.restoreCallingIdentity(clearingIdentity);
        
        if (attachment != null) {
            downloadPath = attachment.getPathDownload();
        }
        return downloadPath;
    }
    
}

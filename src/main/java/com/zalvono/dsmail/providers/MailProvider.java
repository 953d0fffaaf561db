/*
 * Backs every *Columns table with one SQLite database opened through DatabaseHelper. onCreate maps
 * each table's URI path to its table name, and every query or write first resolves its URI through
 * that map, so only the exact registered paths work. Writes run directly on the writable database
 * and then notify the URI they were given, while query cursors watch their own URI. applyBatch
 * wraps the per-operation calls in a single transaction.
 */
package com.zalvono.dsmail.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's local store: one SQLite database, each table reached at content://AUTHORITY/<path>
 * (the *Columns classes). Rows are read and written with plain selections and their arguments;
 * a batch runs in one transaction. Every write notifies the URI it touched.
 */
public class MailProvider extends ContentProvider {
    /**
     * Every *Columns URI is built on CONTENT_URI, so changing this moves all tables at once.
     */
    public static final String AUTHORITY = "com.zalvono.dsmail.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * call() method that empties every table, at sign-out.
     */
    public static final String METHOD_CLEAR_ALL = "clear_all";

    /**
     * DatabaseHelper.onCreate runs only when this file does not exist yet, so changed CREATE
     * statements reach only fresh installs or cleared data.
     */
    private static final String DATABASE_NAME = "mail.db";
    /**
     * SQLiteOpenHelper reads this on open; a value above the stored version leads to onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    // Filled in onCreate, not in a static block: a *Columns class reads CONTENT_URI while this
    // class initialises, so a static block here could meet its URIs still null.
    private final Map<String, String> mPathToTable = new HashMap<>();

    /**
     * Built in onCreate; the database file is opened lazily on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // Each table needs a line here and a CREATE statement in DatabaseHelper.onCreate; with
        // only one of the two, calls fail with an unknown URI or a missing table.
        addTable(ThreadColumns.CONTENT_URI, ThreadColumns.TABLE);
        addTable(ThreadLabelColumns.CONTENT_URI, ThreadLabelColumns.TABLE);
        addTable(DataSourceThreadColumns.CONTENT_URI, DataSourceThreadColumns.TABLE);
        addTable(MessageColumns.CONTENT_URI, MessageColumns.TABLE);
        addTable(AttachmentColumns.CONTENT_URI, AttachmentColumns.TABLE);
        addTable(LabelColumns.CONTENT_URI, LabelColumns.TABLE);
        addTable(MailboxColumns.CONTENT_URI, MailboxColumns.TABLE);
        addTable(VirtualMailboxColumns.CONTENT_URI, VirtualMailboxColumns.TABLE);
        addTable(ContactColumns.CONTENT_URI, ContactColumns.TABLE);
        addTable(ContactGroupColumns.CONTENT_URI, ContactGroupColumns.TABLE);
        addTable(ContactGroupMemberColumns.CONTENT_URI, ContactGroupMemberColumns.TABLE);
        addTable(FrequentContactColumns.CONTENT_URI, FrequentContactColumns.TABLE);
        addTable(SearchHistoryColumns.CONTENT_URI, SearchHistoryColumns.TABLE);
        addTable(StickerColumns.CONTENT_URI, StickerColumns.TABLE);
        addTable(PropertyColumns.CONTENT_URI, PropertyColumns.TABLE);
        return true;
    }

    private void addTable(Uri uri, String table) {
        // Keyed by path only, e.g. /contact/group; if two classes share a path, only the one
        // registered later is kept.
        mPathToTable.put(uri.getPath(), table);
    }

    private String getTable(Uri uri) {
        // The path must match exactly: the row URI that insert returns, such as /message/42, is
        // not in the map and throws here.
        String table = mPathToTable.get(uri.getPath());
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /**
     * arg and extras are ignored, and any other method name does nothing; the result is always
     * null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_CLEAR_ALL.equals(method)) {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Runs one DELETE per mapped table with no transaction around them, so a failure
            // partway leaves the earlier tables already emptied.
            for (String table : mPathToTable.values()) {
                db.delete(table, null, null);
            }
            // Notifying the root URI also reaches observers registered on every table URI beneath
            // it.
            notifyChange(CONTENT_URI);
        }
        return null;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * The selection and its arguments go straight to SQLite, with no grouping; a null selection
     * returns every row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the queried URI and its descendants, so a later notifyChange on this
        // URI, on a parent or on a child reaches the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A row with the primary key of an existing one replaces it.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // REPLACE deletes any row with the same key before inserting, so columns absent from
        // values become NULL or their default instead of keeping old data; for example, a message
        // rewritten without body_html loses its stored HTML.
        long rowId = mOpenHelper.getWritableDatabase().insertWithOnConflict(getTable(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        // With an INTEGER PRIMARY KEY the row id is that key, so inserting message id 42 returns
        // .../message/42.
        return Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    /**
     * Writes every row in one transaction, so an exception partway rolls back all of them, and
     * sends one notification after the commit instead of one per row.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String table = getTable(uri);
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        // An empty array commits nothing, yet still notifies and returns 0.
        return valuesArray.length;
    }

    /**
     * Notifies even when no row matched; a null selection updates every row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    /**
     * Notifies even when nothing was deleted; a null selection empties the table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    /**
     * super.applyBatch calls this provider's insert, update and delete in order; they use the same
     * writable database, so each one joins this transaction as a nested one.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If any operation throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back the whole batch.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates every table on first open; column names come from the *Columns classes, so renaming
     * a constant there changes the schema of new databases only.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The thread id is an INTEGER PRIMARY KEY, an alias of SQLite's rowid, so inserts
            // return it as the row id.
            db.execSQL("CREATE TABLE " + ThreadColumns.TABLE + " ("
                    + ThreadColumns.ID + " INTEGER PRIMARY KEY, "
                    + ThreadColumns.LAST_MODIFIED + " INTEGER, "
                    + ThreadColumns.IS_IMPORTANT + " INTEGER)");
            // Link table with a composite key: each thread-label pair is stored once, and writing
            // it again just replaces the row.
            db.execSQL("CREATE TABLE " + ThreadLabelColumns.TABLE + " ("
                    + ThreadLabelColumns.THREAD_ID + " INTEGER, "
                    + ThreadLabelColumns.LABEL_ID + " INTEGER, "
                    + "PRIMARY KEY (" + ThreadLabelColumns.THREAD_ID + ", " + ThreadLabelColumns.LABEL_ID + "))");
            db.execSQL("CREATE TABLE " + DataSourceThreadColumns.TABLE + " ("
                    + DataSourceThreadColumns.DATA_SOURCE + " TEXT, "
                    + DataSourceThreadColumns.THREAD_ID + " INTEGER, "
                    + DataSourceThreadColumns.POSITION + " INTEGER, "
                    + "PRIMARY KEY (" + DataSourceThreadColumns.DATA_SOURCE + ", " + DataSourceThreadColumns.THREAD_ID + "))");
            // BODY_IS_WITH_DATA and TRUNCATED_BODY_IS_WITH_DATA default to 0, so a row inserted
            // without body data reads as having none.
            db.execSQL("CREATE TABLE " + MessageColumns.TABLE + " ("
                    + MessageColumns.ID + " INTEGER PRIMARY KEY, "
                    + MessageColumns.RFC_MESSAGE_ID + " TEXT, "
                    + MessageColumns.THREAD_ID + " INTEGER, "
                    + MessageColumns.MAILBOX_ID + " INTEGER, "
                    + MessageColumns.FROM_ADDRESS + " TEXT, "
                    + MessageColumns.RECIPIENTS + " TEXT, "
                    + MessageColumns.TO_LIST + " TEXT, "
                    + MessageColumns.CC_LIST + " TEXT, "
                    + MessageColumns.BCC_LIST + " TEXT, "
                    + MessageColumns.RFC_REPLY_TO_LIST + " TEXT, "
                    + MessageColumns.SUBJECT + " TEXT, "
                    + MessageColumns.BODY_PREVIEW + " TEXT, "
                    + MessageColumns.ARRIVAL_TIME + " INTEGER, "
                    + MessageColumns.LAST_MODIFIED_TIME + " INTEGER, "
                    + MessageColumns.TYPE + " INTEGER, "
                    + MessageColumns.REFER_TO + " INTEGER, "
                    + MessageColumns.IS_REFER_TO_DRAFT + " INTEGER, "
                    + MessageColumns.COMPOSITION_TYPE + " TEXT, "
                    + MessageColumns.IS_STARRED + " INTEGER, "
                    + MessageColumns.IS_READ + " INTEGER, "
                    + MessageColumns.IS_WITH_ATTACHMENT + " INTEGER, "
                    + MessageColumns.BODY_PLAIN + " TEXT, "
                    + MessageColumns.BODY_HTML + " TEXT, "
                    + MessageColumns.BODY_BLOCK_QUOTE_LIST + " TEXT, "
                    + MessageColumns.BODY_IS_WITH_DATA + " INTEGER DEFAULT 0, "
                    + MessageColumns.TRUNCATED_BODY_PLAIN + " TEXT, "
                    + MessageColumns.TRUNCATED_BODY_HTML + " TEXT, "
                    + MessageColumns.TRUNCATED_BODY_BLOCK_QUOTE_LIST + " TEXT, "
                    + MessageColumns.TRUNCATED_BODY_IS_WITH_DATA + " INTEGER DEFAULT 0, "
                    + MessageColumns.LOCAL_ATTACHMENT_FOLDER_NAME + " TEXT)");
            // Keyed by server_id alone; server_id_message is a plain INTEGER with no foreign key,
            // so deleting a message leaves its attachments in place.
            db.execSQL("CREATE TABLE " + AttachmentColumns.TABLE + " ("
                    + AttachmentColumns.SERVER_ID + " INTEGER PRIMARY KEY, "
                    + AttachmentColumns.SERVER_ID_MESSAGE + " INTEGER, "
                    + AttachmentColumns.SEQUENCE + " INTEGER, "
                    + AttachmentColumns.NAME + " TEXT, "
                    + AttachmentColumns.SIZE + " INTEGER, "
                    + AttachmentColumns.CONTENT_ID + " TEXT)");
            db.execSQL("CREATE TABLE " + LabelColumns.TABLE + " ("
                    + LabelColumns.ID + " INTEGER PRIMARY KEY, "
                    + LabelColumns.NAME + " TEXT, "
                    + LabelColumns.FG_COLOR + " INTEGER, "
                    + LabelColumns.BG_COLOR + " INTEGER, "
                    + LabelColumns.UNREAD_COUNT + " INTEGER, "
                    + LabelColumns.POSITION + " INTEGER)");
            // parent_id carries no constraint against id; the provider stores whatever the writer
            // gives.
            db.execSQL("CREATE TABLE " + MailboxColumns.TABLE + " ("
                    + MailboxColumns.ID + " INTEGER PRIMARY KEY, "
                    + MailboxColumns.NAME + " TEXT, "
                    + MailboxColumns.PARENT_ID + " INTEGER, "
                    + MailboxColumns.PATH + " TEXT, "
                    + MailboxColumns.UNREAD_COUNT + " INTEGER, "
                    + MailboxColumns.POSITION + " INTEGER)");
            db.execSQL("CREATE TABLE " + VirtualMailboxColumns.TABLE + " ("
                    + VirtualMailboxColumns.ID + " INTEGER PRIMARY KEY, "
                    + VirtualMailboxColumns.REAL_ID + " INTEGER)");
            db.execSQL("CREATE TABLE " + ContactColumns.TABLE + " ("
                    + ContactColumns.CONTACT_ID + " INTEGER PRIMARY KEY, "
                    + ContactColumns.NAME + " TEXT, "
                    + ContactColumns.EMAIL_LIST + " TEXT)");
            db.execSQL("CREATE TABLE " + ContactGroupColumns.TABLE + " ("
                    + ContactGroupColumns.ID + " INTEGER PRIMARY KEY, "
                    + ContactGroupColumns.NAME + " TEXT)");
            db.execSQL("CREATE TABLE " + ContactGroupMemberColumns.TABLE + " ("
                    + ContactGroupMemberColumns.CONTACT_GROUP_ID + " INTEGER, "
                    + ContactGroupMemberColumns.CONTACT_ID + " INTEGER, "
                    + "PRIMARY KEY (" + ContactGroupMemberColumns.CONTACT_GROUP_ID + ", " + ContactGroupMemberColumns.CONTACT_ID + "))");
            // Two-part TEXT key of name and mail; SQLite allows NULL in a non-INTEGER primary key
            // column, so rows with a null name never count as duplicates.
            db.execSQL("CREATE TABLE " + FrequentContactColumns.TABLE + " ("
                    + FrequentContactColumns.NAME + " TEXT, "
                    + FrequentContactColumns.MAIL + " TEXT, "
                    + FrequentContactColumns.COUNT + " INTEGER, "
                    + "PRIMARY KEY (" + FrequentContactColumns.NAME + ", " + FrequentContactColumns.MAIL + "))");
            // IS_FTS is stored as an INTEGER, and because it is in the key, the values 0 and 1
            // make distinct rows.
            db.execSQL("CREATE TABLE " + SearchHistoryColumns.TABLE + " ("
                    + SearchHistoryColumns.KEYWORD + " TEXT, "
                    + SearchHistoryColumns.IS_FTS + " INTEGER, "
                    + SearchHistoryColumns.TIME + " INTEGER, "
                    + "PRIMARY KEY (" + SearchHistoryColumns.KEYWORD + ", " + SearchHistoryColumns.IS_FTS + "))");
            // Unlike the INTEGER-keyed tables, its TEXT id is not the rowid, so insert returns a
            // rowid unrelated to the sticker id.
            db.execSQL("CREATE TABLE " + StickerColumns.TABLE + " ("
                    + StickerColumns.ID + " TEXT PRIMARY KEY, "
                    + StickerColumns.CATEGORY + " INTEGER, "
                    + StickerColumns.NAME + " TEXT, "
                    + StickerColumns.POSITION + " INTEGER)");
            db.execSQL("CREATE TABLE " + PropertyColumns.TABLE + " ("
                    + PropertyColumns.KEY + " TEXT PRIMARY KEY, "
                    + PropertyColumns.VALUE + " TEXT)");
        }

        /**
         * Does nothing, so an upgrade keeps existing tables and rows exactly as they were; a
         * downgrade throws, which is SQLiteOpenHelper's default.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

/*
 * Exposes the tags, books, notifications and users tables to other components through content URIs
 * under MyContract.AUTHORITY. A static UriMatcher turns each URI into a code, and query, insert,
 * update, delete and getType all switch on that code. Directory codes act on the whole table with
 * the caller's selection, while item codes add an id = <last path segment> clause. The database
 * comes from the helper built in onCreate, so nothing works before the framework calls it. Changes
 * notify observers of the URI through the ContentResolver, except on a thread inside applyBatch,
 * which runs every operation in one transaction and notifies afterwards.
 */
package com.garriza.sqlite;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class MyContentProvider extends ContentProvider {

    // used for the UriMatcher
    private static final int TAGS = 1;
    private static final int TAG_ID = 2;

    /**
     * Each table gets a directory code and an item code one higher (11/12 for books, 21/22 for
     * notifications, 41/42 for users, like 1/2 for tags); a table is only reachable through the
     * switches that list its codes.
     */
    private static final int BOOKS = 11;
    private static final int BOOK_ID = 12;
    private static final int NOTIFICATIONS = 21;
    private static final int NOTIFICATION_ID = 22;
    private static final int USERS = 41;
    private static final int USER_ID = 42;


    /**
     * Starts from NO_MATCH, so any URI not registered in the static block matches to that code and
     * lands in each switch's default branch; it is public, so other classes can classify URIs the
     * same way.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Built in onCreate and null until then, so every CRUD method relies on the framework having
     * called onCreate first.
     */
    private MySQLiteHelper mHelper = null;

    /**
     * Per-thread flag read by isInBatchMode; only the thread running applyBatch sees true, so
     * single calls made from other threads keep notifying while a batch is in progress.
     */
    private final ThreadLocal<Boolean> mIsInBatchMode = new ThreadLocal<Boolean>();


    static {
        // A '#' segment matches only a numeric segment, so tags/12 yields TAG_ID while tags/abc
        // yields NO_MATCH and is rejected by every method except getType.
        URI_MATCHER.addURI(MyContract.AUTHORITY, "tags", TAGS);
        URI_MATCHER.addURI(MyContract.AUTHORITY, "tags/#", TAG_ID);


        URI_MATCHER.addURI(MyContract.AUTHORITY, "books", BOOKS);
        URI_MATCHER.addURI(MyContract.AUTHORITY, "books/#", BOOK_ID);
        URI_MATCHER.addURI(MyContract.AUTHORITY, "notifications", NOTIFICATIONS);
        URI_MATCHER.addURI(MyContract.AUTHORITY, "notifications/#", NOTIFICATION_ID);

        URI_MATCHER.addURI(MyContract.AUTHORITY, "users", USERS);
        URI_MATCHER.addURI(MyContract.AUTHORITY, "users/#", USER_ID);


    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The writable database is opened before the URI is checked, so an unsupported URI still
        // opens it before the exception is thrown.
        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();

        String id;
        String where;
        int affectedItems;
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case TAGS:
                affectedItems = sqlDB.delete("mytags", selection, selectionArgs);
                break;
            case TAG_ID:
                // The id from the path goes into the WHERE text, and a non-empty caller selection
                // is ANDed in parentheses; selectionArgs bind only the '?' placeholders of that
                // selection. Example: tags/7 with selection 'book_id = ?' deletes where '_id = 7
                // AND (book_id = ?)', since Tags._ID comes from BaseColumns.
                id = uri.getLastPathSegment();
                where = MyContract.Tags._ID + " = " + id;
                if (!TextUtils.isEmpty(selection)) {
                    where += " AND (" + selection + ")";
                }
                affectedItems = sqlDB.delete("mytags", where, selectionArgs);
                break;

            case BOOKS:
                affectedItems = sqlDB.delete("mybooks", selection, selectionArgs);
                break;
            case BOOK_ID:
                // Same pattern as TAG_ID written inline: books/3 with no selection deletes where
                // '_id = 3'.
                String idBook = "_id = " + uri.getLastPathSegment();
                affectedItems = sqlDB.delete("mybooks", !TextUtils.isEmpty(selection) ? idBook + " AND (" + selection + ")" : idBook, selectionArgs);
                break;
            case NOTIFICATIONS:
                // Notification.TABLE_NAME and the literal 'notifications' in the item case name
                // the same table.
                affectedItems = sqlDB.delete(MyContract.Notification.TABLE_NAME, selection, selectionArgs);
                break;
            case NOTIFICATION_ID:
                id = uri.getLastPathSegment();
                where = MyContract.Notification.ID + " = " + id;
                affectedItems = sqlDB.delete("notifications", !TextUtils.isEmpty(selection) ? where + " AND (" + selection + ")" : where, selectionArgs);
                break;

            case USERS:
                affectedItems = sqlDB.delete(MyContract.User.TABLE_NAME, selection, selectionArgs);
                break;
            case USER_ID:

                id = uri.getLastPathSegment();
                where = MyContract.User._ID + " = " + id;
                affectedItems = sqlDB.delete("user", !TextUtils.isEmpty(selection) ?
                        where + " AND (" + selection + ")" : where, selectionArgs);
                break;



            default:
                // Reached for NO_MATCH, meaning any URI outside the eight registered patterns.
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Observers hear of the change only when at least one row went; inside applyBatch this
        // per-call notify is skipped, because applyBatch notifies each operation's URI itself once
        // the batch has run.
        if (affectedItems > 0 && !isInBatchMode()) {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }

        }
        return affectedItems;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the dir MIME type for table URIs and the item type for id URIs, as declared in
        // MyContract; unlike the other methods, an unmatched URI gives null instead of an
        // exception.
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case TAGS:
                return MyContract.Tags.CONTENT_TYPE;
            case TAG_ID:
                return MyContract.Tags.CONTENT_ITEM_TYPE;

            case BOOKS:
                return MyContract.Books.CONTENT_TYPE;
            case BOOK_ID:
                return MyContract.Books.CONTENT_ITEM_TYPE;
            case NOTIFICATIONS:
                return MyContract.Notification.CONTENT_TYPE;
            case NOTIFICATION_ID:
                return MyContract.Notification.CONTENT_ITEM_TYPE;
            case USERS:
                return MyContract.User.CONTENT_TYPE;
            case USER_ID:
                return MyContract.User.CONTENT_ITEM_TYPE;

            default:
                return null;
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the six listed codes may insert, so NOTIFICATION_ID and USER_ID are rejected here
        // along with unmatched URIs, even though the matcher recognizes them.
        if (URI_MATCHER.match(uri) != TAGS &&
                URI_MATCHER.match(uri) != TAG_ID &&
                URI_MATCHER.match(uri) != BOOKS &&
                URI_MATCHER.match(uri) != BOOK_ID &&
                URI_MATCHER.match(uri) != NOTIFICATIONS &&
                URI_MATCHER.match(uri) != USERS) {

            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }

        SQLiteDatabase db = mHelper.getWritableDatabase();

        // Directory URIs use plain insert, which returns -1 when the row cannot be written, so
        // that case ends in getUriForId's SQLException.
        if (URI_MATCHER.match(uri) == TAGS) {
            return getUriForId(db.insert("mytags", null, values), uri);
        } else if (URI_MATCHER.match(uri) == TAG_ID) {
            // Posting to an item URI replaces any row whose key conflicts instead of failing; the
            // id in the path is not used, the row id comes from values, and the returned URI is
            // built on the directory CONTENT_URI, so books/5 yields books/<new row id>.
            return getUriForId(db.insertWithOnConflict("mytags", null, values, SQLiteDatabase.CONFLICT_REPLACE), MyContract.Tags.CONTENT_URI);
        } else if (URI_MATCHER.match(uri) == BOOKS) {
            return getUriForId(db.insert("mybooks", null, values), uri);
        } else if (URI_MATCHER.match(uri) == BOOK_ID) {
            return getUriForId(db.insertWithOnConflict("mybooks", null, values, SQLiteDatabase.CONFLICT_REPLACE), MyContract.Books.CONTENT_URI);
        } else if (URI_MATCHER.match(uri) == USERS) {
            // The literal 'user' matches User.TABLE_NAME.
            return getUriForId(db.insert("user", null, values), uri);
        }


        // Only NOTIFICATIONS reaches this line, since every other accepted code returned above.
        return getUriForId(db.insert(MyContract.Notification.TABLE_NAME, null, values), uri);
    }

    /**
     * Turns a row id from insert into an item URI and notifies observers of it; an id of 0 or
     * below, including insert's -1 failure value, is thrown as SQLException instead of returning a
     * URI.
     */
    private Uri getUriForId(long id, Uri uri) {
        if (id > 0) {
            // Appends the new id to the table's directory URI. For example, .../books with id 7
            // gives .../books/7.
            Uri itemUri = ContentUris.withAppendedId(uri, id);
            // Inside a batch the notify is left to applyBatch, which notifies each operation's URI
            // after running them all.
            if (!isInBatchMode()) {
                // notify all listeners of changes and return itemUri:
                if (getContext() != null) {
                    getContext().getContentResolver().notifyChange(itemUri, null);
                }

            }
            return itemUri;
        }
        // s.th. went wrong:
        throw new SQLException("Problem while inserting into uri: " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; returning true tells the framework the provider loaded.
        mHelper = new MySQLiteHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor=null;

        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Table URIs fall back to the table's SORT_ORDER_DEFAULT when sortOrder is null or empty;
        // item URIs pass the caller's sortOrder on unchanged, possibly null, since they select by
        // a single id.
        String orderBy;
        // Set the table
        switch (URI_MATCHER.match(uri)) {
            case TAGS:
                queryBuilder.setTables("mytags");
                // A null sortOrder on tags therefore sorts by 'timestamp DESC'.
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = MyContract.Tags.SORT_ORDER_DEFAULT;
                } else {
                    orderBy = sortOrder;
                }
                break;
            // SQLiteQueryBuilder joins the appendWhere text and the caller's selection with AND,
            // so tags/4 plus selection 'name = ?' returns only row 4 if its name also matches.
            case TAG_ID:
                queryBuilder.setTables("mytags");
                // adding the ID to the original query
                queryBuilder.appendWhere(MyContract.Tags._ID + " = " + uri.getLastPathSegment());
                orderBy = sortOrder;
                break;

            case BOOKS:
                queryBuilder.setTables("mybooks");
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = MyContract.Books.SORT_ORDER_DEFAULT;
                } else {
                    orderBy = sortOrder;
                }
                break;
            case BOOK_ID:
                queryBuilder.setTables("mybooks");
                // adding the ID to the original query
                queryBuilder.appendWhere("_id = " + uri.getLastPathSegment());
                orderBy = sortOrder;
                break;

            case NOTIFICATIONS:
                queryBuilder.setTables(MyContract.Notification.TABLE_NAME);
                if (TextUtils.isEmpty(sortOrder)) {
                    // Notifications default to '_id DESC', highest row id first.
                    orderBy = MyContract.Notification.SORT_ORDER_DEFAULT;
                } else {
                    orderBy = sortOrder;
                }
                break;
            case NOTIFICATION_ID:
                queryBuilder.setTables("notifications");

                // adding the ID to the original query
                queryBuilder.appendWhere(MyContract.Notification.ID + " = " + uri.getLastPathSegment());

                orderBy = sortOrder;
                break;

            case USERS:
                queryBuilder.setTables(MyContract.User.TABLE_NAME);
                if (TextUtils.isEmpty(sortOrder)) {
                    // Users default to 'id DESC', using the table's own 'id' key.
                    orderBy = MyContract.User.SORT_ORDER_DEFAULT;
                } else {
                    orderBy = sortOrder;
                }
                break;
            case USER_ID:
                queryBuilder.setTables("user");

                // adding the ID to the original query
                queryBuilder.appendWhere(MyContract.User._ID + " = " + uri.getLastPathSegment());

                orderBy = sortOrder;
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        try {
            // The two nulls are GROUP BY and HAVING; projection null returns every column.
            cursor = queryBuilder.query(db, projection, selection,
                    selectionArgs, null, null, orderBy);
            // make sure that potential listeners are getting notified
            if (getContext() != null) {
                // Registers the request URI on the cursor, so a later notifyChange for that URI
                // from insert, update, delete or applyBatch lets whoever holds the cursor requery.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }catch (Exception e){
            // Any failure, such as an unknown column in projection or selection, is only logged,
            // and cursor stays null, so callers must handle a null return.
            Log.d("error",e.getMessage()+"  ");
        }


        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();

        int affectedItems;

        String id;
        String where = null;
        switch (URI_MATCHER.match(uri)) {
            case TAGS:
                affectedItems = sqlDB.update("mytags", values, selection, selectionArgs);
                break;
            case TAG_ID:
                // The literal '_id' here is the same column Tags._ID names in delete and query.
                String idTag = "_id = " + uri.getLastPathSegment();
                affectedItems = sqlDB.update("mytags", values, !TextUtils.isEmpty(selection) ? idTag + " AND (" + selection + ")" : idTag, selectionArgs);
                break;

            case BOOKS:
                affectedItems = sqlDB.update("mybooks", values, selection, selectionArgs);
                break;
            case BOOK_ID:
                where = "_id = " + uri.getLastPathSegment();
                affectedItems = sqlDB.update("mybooks", values, !TextUtils.isEmpty(selection) ? where + " AND (" + selection + ")" : where, selectionArgs);
                break;
            case NOTIFICATIONS:
                affectedItems = sqlDB.update(MyContract.Notification.TABLE_NAME, values, selection, selectionArgs);
                break;
            case NOTIFICATION_ID:
                id = uri.getLastPathSegment();
                where = MyContract.Notification.ID + " = " + id;
                affectedItems = sqlDB.update("notifications", values, !TextUtils.isEmpty(selection) ? where + " AND (" + selection + ")" : where, selectionArgs);
                break;

            case USERS:
                affectedItems = sqlDB.update(MyContract.User.TABLE_NAME, values, selection, selectionArgs);
                break;
            case USER_ID:
                id = uri.getLastPathSegment();
                where = MyContract.User._ID + " = " + id;
                // users/9 updates the 'user' table where 'id = 9'.
                affectedItems = sqlDB.update("user", values, !TextUtils.isEmpty(selection) ? where + " AND (" + selection + ")" : where, selectionArgs);
                break;

            default:
                throw  new IllegalArgumentException("Unsupported URI: " + uri + " where: " + where);


        }
        // As in delete, observers are told only when rows changed and the thread is not inside
        // applyBatch.
        if (affectedItems > 0 && !isInBatchMode()) {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }

        }
        return affectedItems;
    }


    private boolean isInBatchMode() {
        // ThreadLocal.get returns null on a thread that never set the flag; the null check stops
        // unboxing from throwing there and treats that thread as not batching.
        return mIsInBatchMode.get() != null && mIsInBatchMode.get();
    }


    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] result;
        // super.applyBatch calls this provider's insert, update and delete for each operation on
        // this same thread, which is why the ThreadLocal flag set here suppresses their individual
        // notifications.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // the next line prepares the provider and the database for a batch operation:
        mIsInBatchMode.set(true);
        // the next line enables transaction handling:
        db.beginTransaction();
        try {
            // this method is already implemented, so we can use it:
            result = super.applyBatch(operations);
            // Marks the work for commit only after every operation succeeded; if one throws,
            // including an OperationApplicationException from a failed expectation, this line is
            // skipped and endTransaction rolls all of them back.
            db.setTransactionSuccessful();
            // notify all listeners of a bulk change via the general table URI:
            if (getContext() != null) {
                // Each URI the operations touched is notified, so every changed table's observers
                // requery.
                for (ContentProviderOperation operation : operations)
                    getContext().getContentResolver().notifyChange(operation.getUri(), null);
            }

        } finally {
            // always do the next two lines even if an exception was thrown
            // to ensure that we continue to work with the content provider after a failed batch
            mIsInBatchMode.remove();
            // Ends the transaction after the flag is cleared, committing when marked successful
            // and rolling back otherwise.
            db.endTransaction();
        }
        // One result per operation, in order: inserts carry the URI from getUriForId, updates and
        // deletes carry a row count.
        return result;
    }

}

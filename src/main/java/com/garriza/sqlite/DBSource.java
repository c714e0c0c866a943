/*
 * Reads stored data back into model objects. User, tag, book and notification queries go through
 * the ContentResolver using MyContract URIs, while quiz history is queried directly on a
 * MySQLiteHelper database that is opened and closed on each call. History rows become JSON:
 * getTestHistoryData covers one book, and getTestHistoryAndTestResultData covers the unsynced rows
 * together with the login key. checkStatusIsAvailable and updateStatusIsSyncedServerToOne let a
 * sync find waiting rows and mark them by changing is_synced. Some methods are static and others
 * need an instance, though none of them uses instance state.
 */
package com.garriza.sqlite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garriza.manager.JSONParser;
import com.garriza.manager.MySharedPreference;
import com.garriza.model.Book;
import com.garriza.model.FCM_Notification;
import com.garriza.model.MyBook;
import com.garriza.model.MyTag;
import com.garriza.model.loginmodule.User;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the app's data: tags, books, users and notifications through the provider, quiz history
 * from its table.
 */
public class DBSource {

    /**
     * The login key of the user with this e-mail; 0 when no such user is stored.
     */
    public static int getSpecificLoginKey(Context context, String emailId) {
        // A null e-mail is bound as an empty string because SQLite bind arguments must not be
        // null.
        int loginKey = 0;
        Cursor cursor = context.getContentResolver().query(MyContract.User.CONTENT_URI, new String[]{MyContract.User.LOGIN_KEY},
                MyContract.User.EMAIL + " = ?", new String[]{emailId == null ? "" : emailId}, null);
        if (cursor != null) {
            // When several rows share the e-mail, the first one returned wins; with no rows the
            // key stays 0.
            if (cursor.moveToFirst())
                loginKey = cursor.getInt(0);
            cursor.close();
        }
        return loginKey;
    }

    public static User getUser(Context context, String email) {
        User user = null;
        // A null projection fetches every column, so getColumnIndex can find each one by name
        // below.
        Cursor cursor = context.getContentResolver().query(MyContract.User.CONTENT_URI, null,
                MyContract.User.EMAIL + " = ?", new String[]{email == null ? "" : email}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A User is built only when a row matches; otherwise the method returns null, and
                // callers must check for that.
                user = new User();
                user.setId(cursor.getLong(cursor.getColumnIndex(MyContract.User._ID)));
                user.setLoginKey(cursor.getInt(cursor.getColumnIndex(MyContract.User.LOGIN_KEY)));
                user.setEmail(cursor.getString(cursor.getColumnIndex(MyContract.User.EMAIL)));
                user.setPassword(cursor.getString(cursor.getColumnIndex(MyContract.User.PASSWORD)));
                user.setName(cursor.getString(cursor.getColumnIndex(MyContract.User.NAME)));
                user.setPhone(cursor.getString(cursor.getColumnIndex(MyContract.User.PHONE)));
                user.setSchool(cursor.getString(cursor.getColumnIndex(MyContract.User.SCHOOL)));
            }
            cursor.close();
        }
        return user;
    }

    /**
     * The saved pages, newest first; each is parsed again from its stored page JSON.
     */
    public static ArrayList<MyTag> getMyTags(Context context) {
        ArrayList<MyTag> myTags = new ArrayList<>();
        // Ties in the default order are broken by _ID descending, so among equal rows the highest
        // id comes first.
        Cursor cursor = context.getContentResolver().query(MyContract.Tags.CONTENT_URI, MyContract.Tags.PROJECTION_ALL,
                null, null, MyContract.Tags.SORT_ORDER_DEFAULT + ", " + MyContract.Tags._ID + " DESC");
        // A null cursor gives an empty list, never null.
        if (cursor == null)
            return myTags;
        while (cursor.moveToNext()) {
            String json = cursor.getString(cursor.getColumnIndex(MyContract.Tags.JSON));
            // If parsing fails, this plain MyTag is kept with no campaigns, and the row still
            // appears with its column values.
            MyTag myTag = new MyTag();
            try {
                // Catching Exception covers any parse failure, including a null JSON column.
                myTag = new MyTag(JSONParser.parseAllCampaign(new JSONObject(json)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Column values are set after parsing and override whatever the JSON gave, so id, book
            // id, book name, trackable name and status always come from the row.
            myTag.setId(cursor.getLong(cursor.getColumnIndex(MyContract.Tags._ID)));
            myTag.setBookId(cursor.getLong(cursor.getColumnIndex(MyContract.Tags.BOOK_ID)));
            myTag.setBookName(cursor.getString(cursor.getColumnIndex(MyContract.Tags.BOOK_NAME)));
            myTag.setTrackableName(cursor.getString(cursor.getColumnIndex(MyContract.Tags.TRACKABLE_NAME)));
            myTag.setTagStatus(cursor.getInt(cursor.getColumnIndex(MyContract.Tags.TAG_STATUS)));
            // The raw JSON is kept alongside the parsed fields, so a tag can be saved again
            // without rebuilding it.
            myTag.setJson(json);
            myTags.add(myTag);
        }
        cursor.close();
        return myTags;
    }

    /**
     * How many pages of this book are saved.
     */
    public static int getSavedPageCountForSpecificBook(Context context, long bookId) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(MyContract.Tags.CONTENT_URI, new String[]{MyContract.Tags._ID},
                MyContract.Tags.BOOK_ID + " = ?", new String[]{String.valueOf(bookId)}, null);
        if (cursor != null) {
            // Counts rows by fetching only their ids; a null cursor counts as 0.
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * The notifications, newest first.
     */
    public static ArrayList<FCM_Notification> getNotifications(Context context) {
        ArrayList<FCM_Notification> notifications = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MyContract.Notification.CONTENT_URI,
                MyContract.Notification.PROJECTION_ALL, null, null, null);
        if (cursor == null)
            return notifications;
        while (cursor.moveToNext()) {
            FCM_Notification notification = new FCM_Notification();
            // Columns are read by position, so PROJECTION_ALL must list id, title, message,
            // timestamp and read status in exactly this order; reordering it would swap fields
            // without any error.
            notification.setId(cursor.getLong(0));
            notification.setTitle(cursor.getString(1));
            notification.setMessage(cursor.getString(2));
            notification.setArrivalTime(cursor.getLong(3));
            notification.setReadStatus(cursor.getInt(4));
            notifications.add(notification);
        }
        cursor.close();
        return notifications;
    }

    public Book getBook(Context context, long bookId) {
        Book book = null;
        // The id is appended to the URI, so the query asks for that single row.
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(MyContract.Books.CONTENT_URI, bookId),
                new String[]{MyContract.Books.JSON}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                book = new Gson().fromJson(cursor.getString(0), Book.class);
            cursor.close();
        }
        return book;
    }

    /**
     * Every stored book, hidden ones too (isVisible 0); null when the table cannot be read.
     */
    public ArrayList<MyBook> getALLBooks(Context context) {
        Cursor cursor = context.getContentResolver().query(MyContract.Books.CONTENT_URI,
                new String[]{MyContract.Books.JSON, MyContract.Books.IS_VISIBLE}, null, null, null);
        if (cursor == null)
            return null;
        ArrayList<MyBook> myBooks = new ArrayList<>();
        while (cursor.moveToNext()) {
            MyBook myBook = new MyBook();
            // Each row's JSON becomes a Book, while the visibility comes from its own column
            // rather than from the JSON.
            myBook.setBook(new Gson().fromJson(cursor.getString(0), Book.class));
            myBook.setVisible(cursor.getInt(1));
            myBooks.add(myBook);
        }
        cursor.close();
        return myBooks;
    }

    /**
     * The book's quiz results, oldest first, as a JSON array of objects with book_id, campaign_id,
     * trackable_name, right_answers, total_questions and date.
     */
    public String getTestHistoryData(Context context, int bookId) {
        // The selection uses the book id as its only argument; a book with no results gives an
        // empty JSON array.
        return readTestHistory(context, Schema.COLUMN_BOOK_ID + " = ?", String.valueOf(bookId)).toString();
    }

    /**
     * The results not yet on the server, with the logged-in user's login key:
     * {"login_key":12,"results":[..rows as getTestHistoryData..]}; null when all are synced.
     */
    public String getTestHistoryAndTestResultData(Context context) {
        // Selects rows whose is_synced is 0, the value DBService.actionAddTestHistory writes for
        // each new result.
        JSONArray results = readTestHistory(context, Schema.COLUMN_IS_SYNCED + " = ?", "0");
        if (results.length() == 0)
            return null;
        JSONObject data = new JSONObject();
        try {
            // The key is looked up from the e-mail stored as the login e-mail; with no matching
            // user it is 0.
            data.put("login_key", getSpecificLoginKey(context, new MySharedPreference(context).getLoginEmail()));
            data.put("results", results);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Shared by both history readers: it runs one selection with one argument on the history
     * table, ordered by the id column, and turns each row into a JSONObject keyed by the column
     * names, with ids and counts as ints and the name and date as strings.
     */
    private JSONArray readTestHistory(Context context, String selection, String arg) {
        JSONArray rows = new JSONArray();
        MySQLiteHelper helper = new MySQLiteHelper(context);
        Cursor cursor = helper.getReadableDatabase().query(Schema.TABLE_TEST_HISTORY, null, selection,
                new String[]{arg}, null, null, Schema.COLUMN_ID);
        // A JSONException ends the loop early but keeps the rows already added.
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                row.put(Schema.COLUMN_BOOK_ID, cursor.getInt(cursor.getColumnIndex(Schema.COLUMN_BOOK_ID)));
                row.put(Schema.COLUMN_CAMPAIGN_ID, cursor.getInt(cursor.getColumnIndex(Schema.COLUMN_CAMPAIGN_ID)));
                row.put(Schema.COLUMN_TRACKABLE_NAME, cursor.getString(cursor.getColumnIndex(Schema.COLUMN_TRACKABLE_NAME)));
                row.put(Schema.COLUMN_RIGHT_ANSWERS, cursor.getInt(cursor.getColumnIndex(Schema.COLUMN_RIGHT_ANSWERS)));
                row.put(Schema.COLUMN_TOTAL_QUESTIONS, cursor.getInt(cursor.getColumnIndex(Schema.COLUMN_TOTAL_QUESTIONS)));
                row.put(Schema.COLUMN_DATE, cursor.getString(cursor.getColumnIndex(Schema.COLUMN_DATE)));
                rows.put(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cursor and then the helper are closed after the loop, and closing the helper also
        // closes the database it opened.
        cursor.close();
        helper.close();
        return rows;
    }

    /**
     * Whether any result has this synced status.
     */
    public boolean checkStatusIsAvailable(int status, Context context) {
        // A fresh helper is opened for each call and closed before returning.
        MySQLiteHelper helper = new MySQLiteHelper(context);
        Cursor cursor = helper.getReadableDatabase().query(Schema.TABLE_TEST_HISTORY, new String[]{Schema.COLUMN_ID},
                Schema.COLUMN_IS_SYNCED + " = ?", new String[]{String.valueOf(status)}, null, null, null);
        // Called with 0, this tells whether any result is still waiting to be sent.
        boolean available = cursor.getCount() > 0;
        cursor.close();
        helper.close();
        return available;
    }

    /**
     * Sets the synced status of every result that has oldStatus to newStatus.
     */
    public void updateStatusIsSyncedServerToOne(int oldStatus, int newStatus, Context context) {
        MySQLiteHelper helper = new MySQLiteHelper(context);
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_IS_SYNCED, newStatus);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Called with 0 and 1, this marks every waiting result as sent, so
        // getTestHistoryAndTestResultData then returns null until a new result is added.
        db.update(Schema.TABLE_TEST_HISTORY, values, Schema.COLUMN_IS_SYNCED + " = ?", new String[]{String.valueOf(oldStatus)});
        helper.close();
    }
}

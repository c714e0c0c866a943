package com.garriza.sqlite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.example.commonResources.TestHistoryData;
import com.garriza.model.Book;
import com.garriza.model.MyBook;
import com.garriza.model.MyTag;
import com.garriza.model.loginmodule.User;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Writes the app's data: tags, books and users through the provider, quiz history straight into
 * its table (the provider serves no path for it).
 */
public class DBService {

    /**
     * Saves a scanned page; a page already saved (same book id and trackable name) is updated and
     * becomes the newest.
     */
    public static void actionCreateOrUpdateTag(Context context, MyTag myTag) {
        saveTag(context, myTag, tagValues(myTag));
    }

    /**
     * Saves a page of a free book the same way, marking the page as downloaded.
     */
    public static void actionUpdateFreeBookTag(Context context, MyTag myTag) {
        ContentValues values = tagValues(myTag);
        values.put(MyContract.Tags.IS_PAGE_DOWNLOAD_STATUS, 1);
        saveTag(context, myTag, values);
    }

    private static ContentValues tagValues(MyTag myTag) {
        ContentValues values = new ContentValues();
        values.put(MyContract.Tags.BOOK_ID, myTag.getBookId());
        values.put(MyContract.Tags.TRACKABLE_NAME, myTag.getTrackableName());
        values.put(MyContract.Tags.BOOK_NAME, myTag.getBookName());
        values.put(MyContract.Tags.JSON, myTag.getJson());
        values.put(MyContract.Tags.TAG_STATUS, myTag.getTagStatus());
        values.put(MyContract.Tags.TIMESTAMP, System.currentTimeMillis());
        return values;
    }

    private static void saveTag(Context context, MyTag myTag, ContentValues values) {
        String selection = MyContract.Tags.BOOK_ID + " = ? AND " + MyContract.Tags.TRACKABLE_NAME + " = ?";
        String[] args = {String.valueOf(myTag.getBookId()), myTag.getTrackableName()};
        int updated = context.getContentResolver().update(MyContract.Tags.CONTENT_URI, values, selection, args);
        if (updated == 0)
            context.getContentResolver().insert(MyContract.Tags.CONTENT_URI, values);
    }

    /**
     * Creates each book's row under its own id, replacing an older row of that id.
     */
    public static void actionCreateOrUpdateBook(Context context, ArrayList<MyBook> myBooks) {
        if (myBooks == null)
            return;
        for (MyBook myBook : myBooks) {
            Book book = myBook.getBook();
            ContentValues values = new ContentValues();
            values.put(MyContract.Books._ID, book.getId());
            values.put(MyContract.Books.JSON, new Gson().toJson(book));
            values.put(MyContract.Books.TIMESTAMP, System.currentTimeMillis());
            values.put(MyContract.Books.IS_FREE_BOOK, book.getIsFreeBook());
            values.put(MyContract.Books.IS_VISIBLE, myBook.isVisible());
            values.put(MyContract.Books.COLUMN_PARENT_COPIED_BOOK_ID, book.getParentId());
            context.getContentResolver().insert(ContentUris.withAppendedId(MyContract.Books.CONTENT_URI, book.getId()), values);
        }
    }

    /**
     * Refreshes the stored JSON of the books already saved; others are left out.
     */
    public static void actionUpdateBooksDbJson(Context context, ArrayList<MyBook> myBooks) {
        for (MyBook myBook : myBooks) {
            ContentValues values = new ContentValues();
            values.put(MyContract.Books.JSON, new Gson().toJson(myBook.getBook()));
            context.getContentResolver().update(MyContract.Books.CONTENT_URI, values,
                    MyContract.Books._ID + " = ?", new String[]{String.valueOf(myBook.getBook().getId())});
        }
    }

    /**
     * Keeps a logged-in user's row, found by e-mail, with its login key.
     */
    public static void actionCreateOrUpdateUser(Context context, User user) {
        ContentValues values = new ContentValues();
        values.put(MyContract.User.LOGIN_KEY, user.getLoginKey());
        values.put(MyContract.User.EMAIL, user.getEmail());
        values.put(MyContract.User.LOGIN_EMAIL, user.getEmail());
        values.put(MyContract.User.PASSWORD, user.getPassword());
        values.put(MyContract.User.NAME, user.getName());
        values.put(MyContract.User.PHONE, user.getPhone());
        values.put(MyContract.User.SCHOOL, user.getSchool());
        values.put(MyContract.User.IS_ACTIVE, 1);
        Cursor cursor = context.getContentResolver().query(MyContract.User.CONTENT_URI, new String[]{MyContract.User._ID},
                MyContract.User.EMAIL + " = ?", new String[]{user.getEmail()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            context.getContentResolver().update(ContentUris.withAppendedId(MyContract.User.CONTENT_URI, cursor.getLong(0)), values, null, null);
        } else {
            context.getContentResolver().insert(MyContract.User.CONTENT_URI, values);
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Records a quiz result, waiting (is_synced 0) to be sent to the server.
     */
    public static void actionAddTestHistory(Context context, TestHistoryData testHistoryData) {
        ContentValues values = new ContentValues();
        values.put(Schema.COLUMN_BOOK_ID, testHistoryData.getBookId());
        values.put(Schema.COLUMN_CAMPAIGN_ID, testHistoryData.getCampaignId());
        values.put(Schema.COLUMN_TRACKABLE_NAME, testHistoryData.getTrackableName());
        values.put(Schema.COLUMN_RIGHT_ANSWERS, testHistoryData.getRightAnswers());
        values.put(Schema.COLUMN_TOTAL_QUESTIONS, testHistoryData.getTotalQuestions());
        values.put(Schema.COLUMN_DATE, testHistoryData.getDate());
        values.put(Schema.COLUMN_IS_SYNCED, 0);
        MySQLiteHelper helper = new MySQLiteHelper(context);
        helper.getWritableDatabase().insert(Schema.TABLE_TEST_HISTORY, null, values);
        helper.close();
    }
}

/*
 * Holds the table names and the CREATE TABLE statements for the app's local database. TABLES and
 * CREATE_TABLES list the same five tables in the same order: tags, books, notifications, user and
 * test history. The user table's statement is built from MyContract.User.PROJECTION_ALL rather
 * than written out. The test history table's column names are kept here as constants.
 */
package com.garriza.sqlite;

import java.util.Arrays;

/**
 * The tables the provider serves (columns as MyContract names them) and the quiz history kept
 * beside them, whose rows wait with is_synced 0 until the server has them.
 */
public class Schema {

    static final String TABLE_TAGS = "mytags";
    static final String TABLE_BOOKS = "mybooks";

    /**
     * Each row of this table is one quiz result: right_answers out of total_questions, for a book,
     * a campaign and a trackable.
     */
    static final String TABLE_TEST_HISTORY = "test_history";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_BOOK_ID = "book_id";
    static final String COLUMN_CAMPAIGN_ID = "campaign_id";
    static final String COLUMN_TRACKABLE_NAME = "trackable_name";
    static final String COLUMN_RIGHT_ANSWERS = "right_answers";
    static final String COLUMN_TOTAL_QUESTIONS = "total_questions";
    /**
     * The date column is stored as TEXT, so any ordering by it follows string order, not time
     * order.
     */
    static final String COLUMN_DATE = "date";
    /**
     * is_synced defaults to 0 in the table, so a row inserted without this column counts as not
     * yet synced.
     */
    static final String COLUMN_IS_SYNCED = "is_synced";

    /**
     * Every table that CREATE_TABLES makes must be named here. The CREATE TABLE statements have no
     * IF NOT EXISTS, so a table left out would not be dropped before re-creation, and its
     * statement would then fail because the table already exists.
     */
    static final String[] TABLES = {TABLE_TAGS, TABLE_BOOKS, MyContract.Notification.TABLE_NAME,
            MyContract.User.TABLE_NAME, TABLE_TEST_HISTORY};

    /**
     * In the tags table, _id is AUTOINCREMENT, so SQLite numbers the rows and never reuses an id.
     * The status flags all default to 0 when an insert leaves them out.
     */
    static final String[] CREATE_TABLES = {
            "CREATE TABLE " + TABLE_TAGS + " ("
                    + MyContract.Tags._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MyContract.Tags.BOOK_ID + " INTEGER, "
                    + MyContract.Tags.TRACKABLE_NAME + " TEXT, "
                    + MyContract.Tags.NAME + " TEXT, "
                    + MyContract.Tags.BOOK_NAME + " TEXT, "
                    + MyContract.Tags.THUMB_IMAGE_URL + " TEXT, "
                    + MyContract.Tags.BARCODE + " TEXT, "
                    + MyContract.Tags.TIMESTAMP + " INTEGER, "
                    + MyContract.Tags.JSON + " TEXT, "
                    + MyContract.Tags.LIKE_STATUS + " INTEGER DEFAULT 0, "
                    + MyContract.Tags.TAG_STATUS + " INTEGER DEFAULT 0, "
                    + MyContract.Tags.IS_NOT_DOWNLOADED + " INTEGER DEFAULT 0, "
                    + MyContract.Tags.IS_PAGE_DOWNLOAD_STATUS + " INTEGER DEFAULT 0)",
            // _id is the book's own id
            "CREATE TABLE " + TABLE_BOOKS + " ("
                    + MyContract.Books._ID + " INTEGER PRIMARY KEY, "
                    + MyContract.Books.TIMESTAMP + " INTEGER, "
                    + MyContract.Books.JSON + " TEXT, "
                    + MyContract.Books.LIKE_STATUS + " INTEGER DEFAULT 0, "
                    + MyContract.Books.TAG_STATUS + " INTEGER DEFAULT 0, "
                    + MyContract.Books.IS_FREE_BOOK + " INTEGER DEFAULT 0, "
                    + MyContract.Books.IS_VISIBLE + " INTEGER DEFAULT 0, "
                    + MyContract.Books.IS_MENU_BOOK + " INTEGER DEFAULT 0, "
                    + MyContract.Books.COLUMN_PARENT_COPIED_BOOK_ID + " INTEGER)",
            "CREATE TABLE " + MyContract.Notification.TABLE_NAME + " ("
                    + MyContract.Notification.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + MyContract.Notification.TILTE + " TEXT, "
                    + MyContract.Notification.MESSAGE + " TEXT, "
                    + MyContract.Notification.TIMESTAMP + " INTEGER, "
                    + MyContract.Notification.READ_STATUS + " INTEGER DEFAULT 0)",
            createUserTable(),
            "CREATE TABLE " + TABLE_TEST_HISTORY + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_BOOK_ID + " INTEGER, "
                    + COLUMN_CAMPAIGN_ID + " INTEGER, "
                    + COLUMN_TRACKABLE_NAME + " TEXT, "
                    + COLUMN_RIGHT_ANSWERS + " INTEGER, "
                    + COLUMN_TOTAL_QUESTIONS + " INTEGER, "
                    + COLUMN_DATE + " TEXT, "
                    + COLUMN_IS_SYNCED + " INTEGER DEFAULT 0)"
    };

    /**
     * Builds the user table from PROJECTION_ALL, so a column added there becomes a table column
     * without editing SQL. For example, a projection of _ID, LOGIN_KEY and a name column gives
     * "_id INTEGER PRIMARY KEY AUTOINCREMENT, <login_key> INTEGER, <name> TEXT".
     */
    private static String createUserTable() {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + MyContract.User.TABLE_NAME + " ("
                + MyContract.User._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        // Only the columns listed here get INTEGER. A new numeric column must be added to this
        // list, or it is created as TEXT.
        String[] numbers = {MyContract.User.LOGIN_KEY, MyContract.User.NO_OF_USER, MyContract.User.IS_ACTIVE,
                MyContract.User.IS_REGISTERED, MyContract.User.COMPLETED_SCREEN_ID, MyContract.User.IS_DELETED};
        for (String column : MyContract.User.PROJECTION_ALL) {
            // _ID is already declared as the primary key in the opening text. Appending it again
            // would declare a duplicate column and the CREATE TABLE would fail.
            if (column.equals(MyContract.User._ID))
                continue;
            sql.append(", ").append(column).append(Arrays.asList(numbers).contains(column) ? " INTEGER" : " TEXT");
        }
        // The closing parenthesis is added once, after the loop, because each column brings its
        // own leading ", ".
        return sql.append(")").toString();
    }
}

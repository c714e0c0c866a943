/*
 * Defines the names that the app and MyContentProvider share: the provider authority and base
 * content URI, plus one nested class per table with its table and column names, content URI, MIME
 * types, default sort order and a projection of its columns. Nested classes that implement
 * CommonColumns inherit _id, timestamp, json, tag_status and like_status; the others declare their
 * columns themselves, and User keys on 'id' rather than '_id'. The provider's matcher registers
 * only the tags, books, notifications and users paths, so the localization, menuActivities and
 * recordExercie URIs have no matching case there.
 */
package com.garriza.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyContract {


    /**
     * Columns shared by Books, menuActivities and Tags; extending BaseColumns adds _ID ('_id') and
     * _COUNT, so those classes can use _ID without qualification.
     */
    public interface CommonColumns extends BaseColumns {
        String TIMESTAMP = "timestamp";
        String JSON = "json";
        String TAG_STATUS = "tag_status";
        String LIKE_STATUS = "like_status";
    }

    /**
     * Used by the provider's UriMatcher and by every CONTENT_URI below; a content URI reaches this
     * provider only when its authority equals the one the provider is declared under.
     */
    public static final String AUTHORITY = "com.garriza.bluepanda.provider";
    /**
     * Base for every table URI; Uri.withAppendedPath adds one encoded segment, so
     * Books.CONTENT_URI is this URI followed by '/books'.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    //Table Name localization
    public static final class Languages {
        /**
         * These fields are static but not final, so each initializer below that reads one copies
         * the value it has at class initialization; assigning a field later does not change
         * PROJECTION_ALL or SORT_ORDER_DEFAULT.
         */
        public static String TABLE_NAME = "localization";
        public static String ALL_LANGUAGES = "all_language";
        public static String LANGUAGE_IS_POPULAR = "language_isPopular";
        public static String LANGUAGE_IS_INDIAN = "language_isIndian";
        public static String LANGUAGE_IS_DELETED = "language_isDeleted";

        public static final String BASE_PATH = "localization";

        /**
         * Array order fixes cursor column indexes for this projection: index 0 is all_language, 3
         * is language_isDeleted.
         */
        public static final String[] PROJECTION_ALL = {ALL_LANGUAGES, LANGUAGE_IS_POPULAR, LANGUAGE_IS_INDIAN, LANGUAGE_IS_DELETED};
        public static final String SORT_ORDER_DEFAULT = ALL_LANGUAGES + " DESC";

        /**
         * Appends BASE_PATH 'localization' to the authority URI.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyContract.CONTENT_URI, BASE_PATH);
        /**
         * Neither MIME type is returned by the provider's getType, which has cases only for tags,
         * books, notifications and users.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gamoozlocalization";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garriza.localization";

    }


    public static final class User {


        /**
         * Matches the literal 'user' the provider uses for item URIs.
         */
        public static String TABLE_NAME = "user";

        /**
         * This table's key column is 'id', not BaseColumns._ID; the provider builds 'id = <n>'
         * from it for users/<n>, and its default sort order reads it too.
         */
        public static String _ID = "id";

        public static String LOGIN_KEY = "login_key";
        public static String IS_DELETED = "is_deleted";
        /**
         * The constant's name and its column value differ; queries use the value
         * 'incompleted_screen_id'.
         */
        public static String COMPLETED_SCREEN_ID = "incompleted_screen_id";
        public static String IS_REGISTERED = "is_registered";
        public static String IS_ACTIVE = "is_active";

        public static String LOGIN_EMAIL = "login_email";
        public static String NO_OF_USER = "no_of_user";
        public static String PASSWORD = "password";
        public static String EMAIL = "email";
        public static String PROFILE_IMG_PATH = "profile_img_path";
        public static String PHONE = "phone";
        public static String ISD_CODE = "isd_code";
        public static String DATE_OF_BIRTH = "date_of_birth";
        public static String NAME = "name";

        public static String GENDER = "gender";
        public static String ID_CARD_IMG_PATH = "id_card_img_path";

        public static String PROFESSION = "profession";
        public static String PROFESSION_OTHER = "profession_other";

        public static String COUNTRY = "country";
        public static String STATE = "state";
        public static String CITY = "city";
        public static String AREA = "area";

        public static String STUDY_IN = "study_in";

        public static String SCHOOL = "school_name";
        public static String CLASS = "class";
        public static String SECTION = "section";

        public static String COLLEGE = "college";
        public static String COURSE = "course";
        public static String COURSE_OTHER = "course_other";
        public static String YEAR = "year";
        public static String YEAR_OTHER = "year_other";
        public static String DEPARTMENT = "department";
        public static String DEPARTMENT_OTHER = "department_other";


        public static String SPECIALISATION = "specialisation";


        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyContract.CONTENT_URI, "users");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of users.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garriza.users";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * user.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gamoozusers";

        /**
         * Computed at class initialization from _ID, giving 'id DESC'.
         */
        public static final String SORT_ORDER_DEFAULT = _ID + " DESC";
        public static final String BASE_PATH = "users";
        /**
         * Lists every column constant declared in User in its own order; cursor indexes follow
         * this array, so index 0 is id and the last is isd_code.
         */
        public static final String[] PROJECTION_ALL = {_ID,
                LOGIN_EMAIL,
                EMAIL,
                PASSWORD,
                NO_OF_USER,
                PROFILE_IMG_PATH,
                NAME, PROFESSION, PHONE, ID_CARD_IMG_PATH,
                GENDER,
                DATE_OF_BIRTH,
                COUNTRY,
                STATE,
                CITY,
                STUDY_IN,
                SCHOOL, CLASS, SECTION,
                IS_ACTIVE,
                IS_REGISTERED,
                COMPLETED_SCREEN_ID,
                IS_DELETED,
                LOGIN_KEY,
                AREA,
                COLLEGE, COURSE, YEAR, DEPARTMENT, PROFESSION_OTHER, COURSE_OTHER, YEAR_OTHER, DEPARTMENT_OTHER, SPECIALISATION,
                ISD_CODE};

    }


    public static final class Notification {
        /**
         * Equals BaseColumns._ID, '_id', unlike User's 'id'; the provider uses it to build the
         * clause for notifications/<n>.
         */
        public static String ID = BaseColumns._ID;
        public static String TILTE = "title";
        public static String MESSAGE = "message";
        public static String READ_STATUS = "read_status";
        /**
         * Names the 'arrival_time' column, not CommonColumns.TIMESTAMP, since this class does not
         * implement CommonColumns.
         */
        public static String TIMESTAMP = "arrival_time";
        public static String TABLE_NAME = "notifications";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyContract.CONTENT_URI, "notifications");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of notifications.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garriza.notifications";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * notification.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gamooznotifications";

        /**
         * Evaluates to '_id DESC', so the highest row id comes first.
         */
        public static final String SORT_ORDER_DEFAULT = ID + " DESC";
        public static final String BASE_PATH = "notifications";
        /**
         * All five columns, in index order id, title, message, arrival time and read status.
         */
        public static final String[] PROJECTION_ALL = {ID, TILTE, MESSAGE, TIMESTAMP, READ_STATUS};
    }

    /**
     * Implements CommonColumns, so _ID and TIMESTAMP below resolve to '_id' and 'timestamp'.
     */
    public static final class Books implements MyContract.CommonColumns {
        public static final String IS_FREE_BOOK = "is_free_book";
        public static final String IS_VISIBLE = "is_visible";
        public static final String IS_MENU_BOOK = "is_book_menu";
        public static final String COLUMN_PARENT_COPIED_BOOK_ID = "parent_copied_book_id";


        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyContract.CONTENT_URI, "books");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of books.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gamoozbooks";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * book.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gamoozbooks";

        /**
         * Evaluates to 'timestamp DESC'; the provider applies it to books queries that pass no
         * sort order, but not to books/<n>.
         */
        public static final String SORT_ORDER_DEFAULT = TIMESTAMP + " DESC";
        public static final String BASE_PATH = "books";
        /**
         * Adds the four book-specific columns after _id and the common ones; menuActivities
         * repeats this list without is_book_menu and parent_copied_book_id.
         */
        public static final String[] PROJECTION_ALL = {_ID, TIMESTAMP, JSON, LIKE_STATUS, TAG_STATUS, IS_FREE_BOOK,
                IS_VISIBLE, IS_MENU_BOOK, COLUMN_PARENT_COPIED_BOOK_ID};
    }

    /**
     * Same column layout as Books without the menu and parent-copied flags; its 'menuActivities'
     * path has no case in the provider's matcher.
     */
    public static final class menuActivities implements MyContract.CommonColumns {
        public static final String IS_FREE_BOOK = "is_free_book";
        public static final String IS_VISIBLE = "is_visible";


        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyContract.CONTENT_URI, "menuActivities");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of menu activities.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gamoozmenuActivities";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * menu activity.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gamoozmenuActivities";

        public static final String SORT_ORDER_DEFAULT = TIMESTAMP + " DESC";
        public static final String BASE_PATH = "menuActivities";
        public static final String[] PROJECTION_ALL = {_ID, TIMESTAMP, JSON, LIKE_STATUS, TAG_STATUS, IS_FREE_BOOK,
                IS_VISIBLE};
    }


    /**
     * Declares its own columns without CommonColumns or BaseColumns, so it has no _ID; FILE_ID
     * orders rows in SORT_ORDER_DEFAULT.
     */
    public static final class UserRecordExercise {

        public static String FILE_ID = "file_id";

        /**
         * The table name is 'recordExercise' while BASE_PATH and CONTENT_URI use 'recordExercie';
         * the two strings are not interchangeable.
         */
        public static String TABLE_NAME = "recordExercise";

        public static String FILE_TYPE = "file_type";

        public static String FILE_PATH = "file_path";

        public static String FILE_STATUS = "file_status";

        public static String FILE_NAME = "file_name";

        public static String TRACKABLE_NAME = "trackable_name";

        public static String BOOK_ID = "book_id";

        public static String CREATION_DATE = "creation_date";


        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyContract.CONTENT_URI, "recordExercie");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of recordings.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garriza.recordExercie";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * recording.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gamoozrecordExercie";

        /**
         * The qualified reference evaluates to 'file_id DESC'.
         */
        public static final String SORT_ORDER_DEFAULT = MyContract.UserRecordExercise.FILE_ID + " DESC";
        public static final String BASE_PATH = "recordExercie";


        /**
         * Eight columns, with file_id at index 0 and file_status last.
         */
        public static final String[] PROJECTION_ALL = {FILE_ID, FILE_NAME, FILE_TYPE, FILE_PATH, TRACKABLE_NAME, BOOK_ID, CREATION_DATE,FILE_STATUS};
    }


    /**
     * Implements CommonColumns, so TIMESTAMP in SORT_ORDER_DEFAULT is 'timestamp' and _ID is
     * '_id'.
     */
    public static final class Tags implements MyContract.CommonColumns {


        /**
         * Read by the numeric sort order below, which copies this value when the class
         * initializes.
         */
        public static String TRACKABLE_NAME = "trackable_name";
        public static String BOOK_NAME = "book_name";
        public static String BOOK_ID = "book_id";
        public static String NAME = "name";
        public static String THUMB_IMAGE_URL = "thumb_image_url";
        public static String BARCODE = "barcode";


        public static final String IS_NOT_DOWNLOADED = "is_not_downloaded";
        public static final String IS_PAGE_DOWNLOAD_STATUS = "is_page_download_status";

        public static final String SORT_ORDER_DEFAULT = TIMESTAMP + " DESC";
        /**
         * A bare column with no direction, so SQLite sorts by '_id' ascending. The cast in the
         * next order makes trackable names '10', '2', '9' come out as 2, 9, 10 instead of text
         * order; a name without leading digits casts to 0 and sorts first.
         */
        public static final String SORT_ORDER_PAGE_NAME = BaseColumns._ID;
        // numeric ordering of trackable names
        public static final String SORT_ORDER_TRACKABE_NAME = " cast ( " + TRACKABLE_NAME + " as int ) ASC";

        public static final String BASE_PATH = "tags";
        /**
         * Every Tags and CommonColumns column, with _id first, so a cursor from it holds thirteen
         * columns.
         */
        public static final String[] PROJECTION_ALL = {_ID, BOOK_ID, TRACKABLE_NAME, NAME, BOOK_NAME, THUMB_IMAGE_URL, BARCODE, TIMESTAMP, JSON,
                LIKE_STATUS, TAG_STATUS, IS_NOT_DOWNLOADED, IS_PAGE_DOWNLOAD_STATUS};

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MyContract.CONTENT_URI, "tags");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of tags.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.garriza.tags";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * tag.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.garriza.tags";


    }


    /**
     * Holds no instance fields; everything in the class is reached through static members and
     * nested classes.
     */
    public MyContract() {
    }
}

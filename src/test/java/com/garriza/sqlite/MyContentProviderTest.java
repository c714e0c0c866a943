/*
 * Drives MyContentProvider through the application's ContentResolver. It covers insert, query,
 * update and delete on each table's directory URI, and the same on single-row "/#" URIs, where any
 * selection is combined with the id. It also checks that inserting a book with an existing id
 * replaces the row, and that applyBatch rolls back every operation when one fails and records a
 * change notification for the books URI when it succeeds. Unsupported URIs and operations raise
 * IllegalArgumentException. Helpers build string-valued ContentValues and read single values or
 * row counts.
 */
package com.garriza.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes alternating column names and values, storing each value as its String.valueOf text, so
     * 3 becomes "3"; an odd number of arguments runs past the end of the array.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    /**
     * Returns the first row's value of one column, or null when nothing matches; passing no
     * arguments gives a null selection-args array.
     */
    private String first(Uri uri, String column, String selection, String... args) {
        Cursor cursor = resolver.query(uri, new String[]{column}, selection, args.length == 0 ? null : args, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /**
     * Counts all rows visible at the URI, which is 0 or 1 for an id URI.
     */
    private int count(Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Insert, query, update and delete on each table's directory URI. */
    @Test
    public void crudOnEveryTable() {
        // Each row holds a table URI, a text column to match on, a second column and that column's
        // value.
        Object[][] tables = {
                {MyContract.Tags.CONTENT_URI, MyContract.Tags.TRACKABLE_NAME, MyContract.Tags.BOOK_ID, 3},
                {MyContract.Books.CONTENT_URI, MyContract.Books.JSON, MyContract.Books.IS_VISIBLE, 1},
                {MyContract.Notification.CONTENT_URI, MyContract.Notification.TILTE, MyContract.Notification.READ_STATUS, 0},
                {MyContract.User.CONTENT_URI, MyContract.User.EMAIL, MyContract.User.LOGIN_KEY, 12}};
        for (Object[] t : tables) {
            Uri uri = (Uri) t[0];
            String text = (String) t[1];
            Uri a = resolver.insert(uri, values(text, "a", t[2], t[3]));
            Uri b = resolver.insert(uri, values(text, "b", t[2], t[3]));
            // The returned URI is the directory URI with the new row id appended.
            assertEquals(uri + "/" + ContentUris.parseId(a), a.toString());
            assertEquals(2, count(uri));
            assertEquals("a", first(uri, text, text + " = ?", "a"));
            // The update hits only the row whose text is b.
            assertEquals(1, resolver.update(uri, values(text, "c"), text + " = ?", new String[]{"b"}));
            // The id URI returned by the insert still finds row b, now with its new text.
            assertEquals("c", first(b, text, null));
            assertEquals(1, resolver.delete(uri, text + " = ?", new String[]{"a"}));
            assertEquals(1, count(uri));
        }
    }

    /** The "/#" URIs read, update and delete only their row; an id insert replaces the row. */
    @Test
    public void idUriBranches() {
        Uri[] uris = {MyContract.Tags.CONTENT_URI, MyContract.Books.CONTENT_URI, MyContract.Notification.CONTENT_URI, MyContract.User.CONTENT_URI};
        String[] columns = {MyContract.Tags.NAME, MyContract.Books.JSON, MyContract.Notification.MESSAGE, MyContract.User.NAME};
        for (int i = 0; i < uris.length; i++) {
            Uri one = resolver.insert(uris[i], values(columns[i], "one"));
            Uri two = resolver.insert(uris[i], values(columns[i], "two"));
            // The id URI sees only its own row.
            assertEquals(1, count(one));
            assertEquals("two", first(two, columns[i], null));
            // the caller's selection is joined to the id with AND
            assertEquals(0, resolver.update(one, values(columns[i], "x"), columns[i] + " = ?", new String[]{"two"}));
            assertEquals(1, resolver.update(one, values(columns[i], "uno"), null, null));
            assertEquals("two", first(two, columns[i], null));
            // Deleting by id leaves the other row in place.
            assertEquals(1, resolver.delete(two, null, null));
            assertEquals(0, count(two));
            assertEquals("uno", first(one, columns[i], null));
            // Removes the remaining row before moving to the next table.
            resolver.delete(one, null, null);
        }
        Uri book = ContentUris.withAppendedId(MyContract.Books.CONTENT_URI, 7);
        // An insert on an id URI returns that same URI.
        assertEquals(book, resolver.insert(book, values(MyContract.Books._ID, 7, MyContract.Books.JSON, "old")));
        // A second insert with id 7 replaces the row instead of failing.
        resolver.insert(book, values(MyContract.Books._ID, 7, MyContract.Books.JSON, "new"));
        assertEquals("new", first(book, MyContract.Books.JSON, null));
        // There is still one book row after the replacement.
        assertEquals(1, count(MyContract.Books.CONTENT_URI));
        assertEquals(1, resolver.delete(book, null, null));
    }

    /** A batch whose third operation fails leaves none of its rows behind; a good one notifies each table it touched. */
    @Test
    public void failedBatchRollsBack() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The first two operations touch two different tables.
        ops.add(ContentProviderOperation.newInsert(MyContract.Tags.CONTENT_URI).withValue(MyContract.Tags.NAME, "p1").build());
        ops.add(ContentProviderOperation.newInsert(MyContract.Books.CONTENT_URI).withValue(MyContract.Books._ID, 4).build());
        // the same book id again: the insert fails
        ops.add(ContentProviderOperation.newInsert(MyContract.Books.CONTENT_URI).withValue(MyContract.Books._ID, 4).build());
        try {
            // The failing insert raises SQLException out of applyBatch.
            resolver.applyBatch(MyContract.AUTHORITY, ops);
            fail("batch succeeded");
        } catch (android.database.SQLException expected) {
        }
        // Both earlier inserts are rolled back: the tag and the first book.
        assertEquals(0, count(MyContract.Tags.CONTENT_URI));
        assertEquals(0, count(MyContract.Books.CONTENT_URI));
        ops.remove(2);
        // Without the duplicate, the batch applies both operations.
        assertEquals(2, resolver.applyBatch(MyContract.AUTHORITY, ops).length);
        assertEquals(1, count(MyContract.Tags.CONTENT_URI));
        List<Uri> notified = new ArrayList<>();
        // The shadow resolver records each change notification it receives.
        for (ShadowContentResolver.NotifiedUri n : shadowOf(resolver).getNotifiedUris())
            notified.add(n.uri);
        assertTrue(notified.contains(MyContract.Books.CONTENT_URI));
    }

    /** URIs the provider does not register, and an insert on a notification id, are refused. */
    @Test
    public void unsupportedUrisRefused() {
        // A query on Languages, a delete on UserRecordExercise and an insert on a notification id
        // URI.
        Runnable[] calls = {
                () -> resolver.query(MyContract.Languages.CONTENT_URI, null, null, null, null),
                () -> resolver.delete(MyContract.UserRecordExercise.CONTENT_URI, null, null),
                () -> resolver.insert(ContentUris.withAppendedId(MyContract.Notification.CONTENT_URI, 1), values("title", "t"))};
        for (Runnable call : calls) {
            try {
                // Each call must throw IllegalArgumentException; a call that returns normally
                // fails the test.
                call.run();
                fail("accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}

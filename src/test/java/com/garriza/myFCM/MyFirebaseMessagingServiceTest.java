/*
 * Feeds data messages to MyFirebaseMessagingService and checks the results. An unknown book is
 * stored without notice. A known book arriving with more pages sets SingletonClass's update flag,
 * saves the message JSON in MySharedPreference, and posts a notification that opens MainActivity's
 * search and that NotificationActivity then lists. A message lacking "id" changes nothing.
 * Notifications are read from Robolectric's NotificationManager shadow, and books are read from
 * DBSource.
 */
package com.garriza.myFCM;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garriza.manager.MySharedPreference;
import com.garriza.model.MyBook;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBSource;
import com.garriza.sqlite.MyContract;
import com.garriza.ui.MainActivity;
import com.garriza.ui.NotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a data map for a book whose parent id equals its own id, with the given page count, a
     * title, a message and badge count 3.
     */
    private static Map<String, String> book(String id, String pages) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("parent_book_id", id);
        data.put("page_count", pages);
        data.put("name", "Book " + id);
        data.put("title", "New pages in Book " + id);
        data.put("message", pages + " pages now");
        data.put("badge_count", "3");
        return data;
    }

    private void send(Map<String, String> data) {
        // A new service instance is set up for each message, so nothing carries over in instance
        // fields between messages.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Linear scan of all stored books; returns null when the id is absent.
     */
    private MyBook stored(long id) {
        for (MyBook myBook : new DBSource().getALLBooks(app))
            if (myBook.getBook().getId() == id) return myBook;
        return null;
    }

    @Test
    public void newBooksAreStoredWithoutNotification() {
        send(book("5", "10"));
        send(book("6", "4"));
        assertEquals(10, stored(5).getBook().getTotalPages());
        assertEquals("Book 6", stored(6).getBook().getName());
        // The first sight of a book stores it without posting anything.
        assertEquals(0, posted().size());
    }

    @Test
    public void morePagesFlagUpdateAndNotify() {
        send(book("5", "10"));
        // The same book again, now with 12 pages instead of 10.
        send(book("5", "12"));
        SingletonClass singleton = SingletonClass.getInstance();
        assertEquals(SingletonClass.UpdateStatus.AVAILABLE, singleton.getUpdateStatus());
        assertEquals(5, singleton.getBook_id_for_update());
        // page_to_be_created is 10, the count stored before this message.
        assertEquals(10, singleton.getPage_to_be_created());
        // The test-book map holds the message's fields as JSON under book id 5, with page_count
        // kept as the string that was sent.
        assertTrue(new MySharedPreference(app).getTestBookWithJson().get(5).contains("\"page_count\":\"12\""));

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        // Notification.number takes the badge_count of 3.
        assertEquals(3, notification.number);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The tap intent targets MainActivity with POSITION set to Menu.SEARCH; a result of -1
        // would mean the extra is missing.
        assertEquals(MainActivity.Menu.SEARCH, opened.getIntExtra(MainActivity.POSITION, -1));

        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView lvNotifications = (ListView) list.findViewById(R.id.lvNotifications);
        // The posted notice is also stored, so NotificationActivity lists one row titled with the
        // message title.
        assertEquals(1, lvNotifications.getAdapter().getCount());
        View row = lvNotifications.getAdapter().getView(0, null, lvNotifications);
        assertEquals("New pages in Book 5", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void messageWithoutIdChangesNothing() {
        send(book("7", "8"));
        Map<String, String> noId = book("7", "20");
        noId.remove("id");
        // Without "id", the second message neither updates the page count, adds a book, posts a
        // notification nor raises the flag.
        send(noId);
        assertEquals(8, stored(7).getBook().getTotalPages());
        assertEquals(1, new DBSource().getALLBooks(app).size());
        assertEquals(0, posted().size());
        assertEquals(SingletonClass.UpdateStatus.NONE, SingletonClass.getInstance().getUpdateStatus());
    }

    /** A known book is not stored again; the page-count notice follows each message's own book. */
    @Test
    public void flagsFollowEachMessage() {
        send(book("5", "10"));
        send(book("6", "4"));
        ContentValues values = new ContentValues();
        values.put(MyContract.Books.IS_VISIBLE, 1);
        values.put(MyContract.Books.TIMESTAMP, Long.MAX_VALUE);
        // Marks book 5 visible with the largest timestamp and gives it one saved page, so a repeat
        // message meets an existing, populated book.
        app.getContentResolver().update(ContentUris.withAppendedId(MyContract.Books.CONTENT_URI, 5), values, null, null);
        values.clear();
        values.put(MyContract.Tags.BOOK_ID, 5);
        app.getContentResolver().insert(MyContract.Tags.CONTENT_URI, values);
        send(book("5", "10"));
        // The repeat message, with the same page count, leaves the visible flag set.
        assertEquals(1, stored(5).isVisible());
        Map<String, String> copy = book("7", "3");
        // A new book id whose parent is book 5.
        copy.put("parent_book_id", "5");
        send(copy);
        send(book("8", "2"));
        // Across all five messages, exactly one notification is posted.
        assertEquals(1, posted().size());
    }
}

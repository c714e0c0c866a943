/*
 * Writes books, saved pages and users through DBService and reads them back with DBSource. A
 * second book write with a shorter list updates the listed book and leaves the other in place.
 * Saved pages are counted per book, with a repeated trackable name counted once, and login keys
 * are looked up by e-mail, giving 0 for an unknown or null address.
 */
package com.garriza.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garriza.manager.JSONParser;
import com.garriza.model.MyBook;
import com.garriza.model.MyTag;
import com.garriza.model.loginmodule.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a MyBook from JSON via JSONParser.parseBook, with publisher 7 "Pub" and the given
     * page count; the visible flag is set outside the JSON.
     */
    private static MyBook book(long id, long parentId, int pages, int visible) throws Exception {
        MyBook myBook = new MyBook();
        myBook.setBook(JSONParser.parseBook(new JSONObject("{\"id\":" + id + ",\"parent_book_id\":" + parentId
                + ",\"name\":\"Book " + id + "\",\"publisher_id\":7,\"publisher_name\":\"Pub\",\"page_count\":" + pages + "}")));
        myBook.setVisible(visible);
        return myBook;
    }

    /**
     * Stores one page of a book, with no campaigns and an empty JSON body.
     */
    private void savePage(long bookId, String trackableName) throws Exception {
        MyTag myTag = new MyTag(JSONParser.parseAllCampaign(new JSONObject("{\"book_id\":" + bookId
                + ",\"book_name\":\"B\",\"trackable_name\":\"" + trackableName + "\",\"campaigns\":[]}")));
        myTag.setJson("{}");
        DBService.actionCreateOrUpdateTag(context, myTag);
    }

    /** Books, pages and login keys written by DBService are read back by DBSource. */
    @Test
    public void readsWhatDBServiceWrote() throws Exception {
        ArrayList<MyBook> books = new ArrayList<>();
        books.add(book(1, 1, 12, 1));
        books.add(book(2, 1, 5, 0));
        DBService.actionCreateOrUpdateBook(context, books);
        books.set(0, book(1, 1, 14, 1));
        books.remove(1);
        // Book 1 now has 14 pages; book 2 is missing from this list but stays stored.
        DBService.actionCreateOrUpdateBook(context, books);

        ArrayList<MyBook> all = new DBSource().getALLBooks(context);
        assertEquals(2, all.size());
        int visible = 0;
        for (MyBook myBook : all)
            visible += myBook.isVisible();
        // Only book 1 is visible: 1 + 0 = 1.
        assertEquals(1, visible);
        assertEquals(14, new DBSource().getBook(context, 1).getTotalPages());
        assertEquals("Pub", new DBSource().getBook(context, 2).getPublisher_Name());
        // An unknown id returns null.
        assertNull(new DBSource().getBook(context, 3));

        savePage(1, "page_1");
        savePage(1, "page_2");
        // Saving page_1 again adds no second page, so book 1 counts 2.
        savePage(1, "page_1");
        savePage(2, "page_1");
        assertEquals(2, DBSource.getSavedPageCountForSpecificBook(context, 1));
        assertEquals(1, DBSource.getSavedPageCountForSpecificBook(context, 2));

        for (int key = 11; key <= 12; key++) {
            User user = new User();
            user.setEmail("u" + key + "@a.b");
            user.setLoginKey(key);
            DBService.actionCreateOrUpdateUser(context, user);
        }
        assertEquals(12, DBSource.getSpecificLoginKey(context, "u12@a.b"));
        assertEquals(11, DBSource.getSpecificLoginKey(context, "u11@a.b"));
        assertEquals(0, DBSource.getSpecificLoginKey(context, "nobody@a.b"));
        // A null address and an unknown address both give 0.
        assertEquals(0, DBSource.getSpecificLoginKey(context, null));
    }
}

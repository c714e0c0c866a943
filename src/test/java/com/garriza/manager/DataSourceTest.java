/*
 * Robolectric tests start MainActivity as a logged-in user, or call DataSource directly against
 * BackendServer, then check where the responses land. They look at SQLite rows read through
 * DBSource, MySharedPreference, the ad-id lists in the common DataHolder, the book names in the
 * manager DataHolder and the on-screen search boxes. setUp restarts the server and resets those
 * singletons to a known baseline, so each test can tell an applied response from an untouched
 * value. Background work is awaited with waitFor, which alternates real sleeps with advancing the
 * paused main Looper. Seed rows before calling start, because MainActivity reads the login
 * preferences and user row during its setup.
 */
package com.garriza.manager;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.example.commonResources.TestHistoryData;
import com.garriza.backend.BackendServer;
import com.garriza.model.loginmodule.User;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBService;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.MainActivity;
import com.garriza.ui.fragment.HomeFragment;
import com.garriza.ui.fragment.SearchCatalogFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What MainActivity gets from the backend at start and when it uploads results, with the server
 * stand-in up and down, and DataSource's file download.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Singleton from the common-resources package, not the manager DataHolder that holds book
     * names; its restricted-id lists are private and are read back through list().
     */
    private final com.example.commonResources.DataHolder ads = com.example.commonResources.DataHolder.getInstance();

    @Before
    public void setUp() {
        // Every data source gets media info of 500 ms length and no preparation delay, so any
        // player created while MainActivity starts has info to prepare with under Robolectric's
        // media shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Started before every test; the server-down test stops it and restarts it in its finally
        // block.
        BackendServer.start();
        // Each ad list is reset to the single marker 99, which the ad-check test expects to see
        // again when the status is not 1, and the server-down test expects when no response
        // arrives.
        ads.setRestrictedPublisherIdForAds(Collections.singletonList(99));
        ads.setRestrictedIdsForRewardedAd(Collections.singletonList(99));
        ads.setRestrictedIdsForCampaignAd(Collections.singletonList(99));
        // Null means the names are not loaded yet; tests wait for it to turn non-null as a sign
        // the start-up calls have returned.
        DataHolder.getInstance().setAllBookNames(null);
        // Empty arrays reset the book-name suggestions of both fragments before MainActivity is
        // built.
        HomeFragment.addBookNames(new String[0], context);
        SearchCatalogFragment.addBookNames(new String[0], context);
    }

    /**
     * Polls at most 100 times, about 3 s in all. Each round sleeps 30 ms of real time so worker
     * threads can run, then advances the main Looper by 30 ms so posted callbacks run. It returns
     * quietly on timeout and leaves the caller's assertion to fail, so waitFor(() -> false) simply
     * waits the full period.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    /**
     * Marks the user as logged in with the given e-mail in the preferences and stores a matching
     * user row. Only then is MainActivity built; its setup() runs create, start and resume, which
     * begins the start-up calls.
     */
    private MainActivity start(String email) throws InterruptedException {
        MySharedPreference preference = new MySharedPreference(context);
        preference.saveLoginStatus(true);
        preference.saveLoginEmail(email);
        User user = new User();
        user.setEmail(email);
        // Addresses starting with that prefix get login key 12 and all others get 15; the upload
        // test checks that 12 is what reaches the server.
        user.setLoginKey(email.startsWith("asha") ? 12 : 15);
        DBService.actionCreateOrUpdateUser(context, user);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads a private field of the common DataHolder by name, so the string must match the field
     * name exactly.
     */
    private List<Integer> list(String field) {
        return ReflectionHelpers.getField(ads, field);
    }

    @Test
    public void firstStartRefreshesStoredBooksFromTheCatalogueOnce() throws Exception {
        // Book 2 is stored locally under the name "Old", so the catalogue refresh on first start
        // has a row to overwrite.
        ArrayList<com.garriza.model.MyBook> books = new ArrayList<>();
        books.add(JSONParser.setMyFreeBookObject(new JSONObject("{\"id\":2,\"parent_book_id\":2,\"name\":\"Old\"}")));
        DBService.actionCreateOrUpdateBook(context, books);
        start("ravi@example.com");
        // The name changes only once the refresh has written the row, so this waits on the row
        // itself.
        waitFor(() -> "Panda Counts to Ten".equals(new DBSource().getBook(context, 2).getName()));
        assertEquals("Panda Counts to Ten", new DBSource().getBook(context, 2).getName());

        // Puts the old name back and starts again. After book names arrive, a further 300 ms of
        // real sleep and a Looper idle give any late refresh time to land, so an unchanged name
        // shows that the second start did not refresh.
        DBService.actionCreateOrUpdateBook(context, books);
        start("ravi@example.com");
        waitFor(() -> DataHolder.getInstance().getAllBookNames() != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Old", new DBSource().getBook(context, 2).getName());
    }

    @Test
    public void adCheckFillsListsOnlyForStatusOne() throws Exception {
        // Start-up for this user gets ad status 1, so all three lists are replaced with the
        // server's ids and the status is saved.
        start("asha@example.com");
        waitFor(() -> list("restrictedPublisherIdForAds").contains(9));
        assertEquals(Arrays.asList(9), list("restrictedPublisherIdForAds"));
        assertEquals(Arrays.asList(7, 9), list("restrictedIdsForRewardedAd"));
        assertEquals(Arrays.asList(101, 185, 130), list("restrictedIdsForCampaignAd"));
        assertEquals(1, new MySharedPreference(context).getValidAdMobStatus());

        // Resets the lists to [99] and restarts the server within the same test; with status 0 for
        // the second user, the lists must stay at the marker.
        setUp();
        start("ravi@example.com");
        waitFor(() -> new MySharedPreference(context).getValidAdMobStatus() == 0);
        assertEquals(0, new MySharedPreference(context).getValidAdMobStatus());
        assertEquals(Arrays.asList(99), list("restrictedPublisherIdForAds"));
        assertEquals(Arrays.asList(99), list("restrictedIdsForRewardedAd"));
        assertEquals(Arrays.asList(99), list("restrictedIdsForCampaignAd"));
    }

    @Test
    public void bookNamesReachDataHolderAndBothSearchBoxes() throws Exception {
        MainActivity activity = start("asha@example.com");
        waitFor(() -> DataHolder.getInstance().getAllBookNames() != null);
        // The names keep the server's order, so index 3 of each adapter below is the fourth name.
        assertArrayEquals(new String[]{"The Blue Panda", "Panda Counts to Ten", "Plants Around Us", "Kahani Ghar",
                "Shapes and Colours"}, DataHolder.getInstance().getAllBookNames());
        List<AutoCompleteTextView> boxes = new ArrayList<>();
        // Walks the whole decor view tree, since a box can sit anywhere under the window.
        findSearchBoxes(activity.getWindow().getDecorView(), boxes);
        for (AutoCompleteTextView box : boxes) {
            assertEquals(5, box.getAdapter().getCount());
            assertEquals("Kahani Ghar", box.getAdapter().getItem(3));
        }
        // Exactly two views with id actvSearch are attached, and both received all five names.
        assertEquals(2, boxes.size());
    }

    /**
     * Depth-first, pre-order walk; the instanceof check in the loop condition stops at leaf views
     * before any cast.
     */
    private static void findSearchBoxes(View view, List<AutoCompleteTextView> boxes) {
        if (view.getId() == R.id.actvSearch)
            boxes.add((AutoCompleteTextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            findSearchBoxes(((ViewGroup) view).getChildAt(i), boxes);
    }

    /**
     * Builds an unsynced result row for campaign 185 on page_3. The date string ends in the
     * right-answer digit, so right must be 0 to 9, and results with different counts get different
     * dates.
     */
    private static TestHistoryData result(int bookId, int right, int total) {
        TestHistoryData data = new TestHistoryData();
        data.setBookId(bookId);
        data.setCampaignId(185);
        data.setTrackableName("page_3");
        data.setRightAnswers(right);
        data.setTotalQuestions(total);
        data.setDate("2024-05-0" + right);
        return data;
    }

    @Test
    public void uploadedResultsAreStoredAndRowsMarkedSynced() throws Exception {
        MainActivity activity = start("asha@example.com");
        // The server keeps results across tests, so counts are checked relative to this starting
        // size.
        int before = BackendServer.results().size();
        // Each call stores a row locally; nothing is sent until sendTestHistoryDataToServer runs.
        activity.sendTestHistoryData(result(2, 3, 4));
        activity.sendTestHistoryData(result(3, 5, 5));
        activity.sendTestHistoryDataToServer();
        // Advances three seconds of main-Looper time so queued sync work runs before polling
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null means no row is left waiting to sync, so both rows were marked synced after the
        // upload.
        waitFor(() -> new DBSource().getTestHistoryAndTestResultData(context) == null);
        assertNull(new DBSource().getTestHistoryAndTestResultData(context));
        List<JSONObject> stored = BackendServer.results();
        assertEquals(before + 2, stored.size());
        // Rows arrive in the order they were recorded, each carrying login key 12 from start().
        assertEquals(12, stored.get(before).getInt("login_key"));
        assertEquals(3, stored.get(before).getInt("right_answers"));
        assertEquals(5, stored.get(before + 1).getInt("total_questions"));

        // nothing left to sync: nothing is sent
        activity.sendTestHistoryDataToServer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits the full ~3 s on purpose, so a stray second upload would have time to reach the
        // server before the count is checked.
        waitFor(() -> false);
        assertEquals(before + 2, BackendServer.results().size());
    }

    @Test
    public void serverDownEndsEveryCallInFailureAndChangesNothing() throws Exception {
        // With the server stopped, start-up and every direct call must fail without touching local
        // state.
        BackendServer.stop();
        try {
            MainActivity activity = start("asha@example.com");
            // Status 1 is set after start so the check below shows that a failed ad call did not
            // reset it.
            new MySharedPreference(context).setValidAdMobStatus(1);
            activity.sendTestHistoryData(result(2, 1, 4));
            activity.sendTestHistoryDataToServer();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            // A one-element array lets the anonymous callbacks increment a shared counter; each of
            // the ten calls below should add one failure and no success.
            final int[] failures = {0};
            DataSource.JSONObjectApiCallback json = new DataSource.JSONObjectApiCallback() {
                public void onSuccess(JSONObject response) { }
                public void onFailure(Throwable t) { failures[0]++; }
            };
            DataSource.MyApiCallback any = new DataSource.MyApiCallback() {
                public void onSuccess(Object response) { }
                public void onFailure(Throwable t) { failures[0]++; }
            };
            DataSource dataSource = new DataSource(context);
            dataSource.checkValidForAddMob("asha@example.com", "", json);
            dataSource.getBookNames(json);
            dataSource.getExistingBooks(any);
            dataSource.sendDataToServer(context, "{}", any);
            dataSource.login("asha@example.com", "panda123", json);
            dataSource.getStoreHome(1, json);
            dataSource.getSearchFilters(json);
            dataSource.searchBooks(new HashMap<String, String>(), json);
            dataSource.getBookDetails(1, json);
            dataSource.getPageByCode("BP1-P1", json);
            // All ten calls must report failure; a call that never calls back leaves the count
            // short, and the assert fails after about 3 s.
            waitFor(() -> failures[0] == 10);
            assertEquals(10, failures[0]);

            assertEquals(Arrays.asList(99), list("restrictedPublisherIdForAds"));
            assertEquals(1, new MySharedPreference(context).getValidAdMobStatus());
            assertNull(DataHolder.getInstance().getAllBookNames());
            // The unsent result row is still waiting to sync.
            assertNotNull(new DBSource().getTestHistoryAndTestResultData(context));
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void downloadWritesTheFileReportsProgressAndCanBeCancelled() throws Exception {
        // Total starts at -1, so a reported total equal to the file size proves onProgress was
        // called.
        final long[] progress = {0, -1};
        final String[] outcome = {null};
        DataSource.MyBinaryDownloadCallback callback = new DataSource.MyBinaryDownloadCallback() {
            public void onSuccess(byte[] result) { outcome[0] = "done"; }
            public void onFailure(Throwable e) { outcome[0] = "failed"; }
            public void onProgress(long downloaded, long total) { progress[0] = downloaded; progress[1] = total; }
            public void onCancel() { outcome[0] = "cancelled"; }
        };
        DataSource dataSource = new DataSource(context);
        File zip = new File(context.getCacheDir(), "books/3/3.zip");
        // Downloads from the server_url resource plus "zips/3.zip" into a nested path under the
        // cache directory.
        dataSource.downloadBinaryION(context, context.getString(R.string.server_url) + "zips/3.zip", zip.getPath(), callback);
        waitFor(() -> outcome[0] != null);
        assertEquals("done", outcome[0]);
        assertTrue(zip.length() > 0);
        // The last progress call reports downloaded and total both equal to the file's length.
        assertEquals(zip.length(), progress[0]);
        assertEquals(zip.length(), progress[1]);
        // Returns false once no download is running.
        assertFalse(dataSource.cancelIonDownloading());

        // a server that sends 10 of 1000 bytes and then stalls until the download is cancelled
        outcome[0] = null;
        // Port 0 lets the system pick a free loopback port; a backlog of 1 covers the single
        // connection.
        ServerSocket stalling = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final Socket[] connection = {null};
        new Thread(() -> {
            try {
                connection[0] = stalling.accept();
                // The headers announce 1000 bytes but only 10 body bytes follow, and the socket
                // stays open, so the client stays mid-download until cancelled.
                connection[0].getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        File partial = new File(context.getCacheDir(), "books/1/1.zip");
        dataSource.downloadBinaryION(context, "http://127.0.0.1:" + stalling.getLocalPort() + "/", partial.getPath(), callback);
        // After 10 bytes, the client has reported a total of 1000 and has created the target file.
        waitFor(() -> progress[0] == 10);
        assertEquals(1000, progress[1]);
        assertTrue(partial.exists());
        // True while a download is running; the socket is closed only after the cancel.
        assertTrue(dataSource.cancelIonDownloading());
        connection[0].close();
        stalling.close();
        waitFor(() -> outcome[0] != null);
        assertEquals("cancelled", outcome[0]);
        // Cancelling reports onCancel and deletes the partial file.
        assertFalse(partial.exists());
    }
}

/*
 * Drives the store screens under Robolectric, with BackendServer running. Each test builds
 * MainActivity or a catalog activity and lets the main looper run until the views have filled in.
 * It then taps buttons and list rows and checks the intents, toasts, screen texts, files and saved
 * books that follow. tab() finds a fragment's view inside MainActivity's nested fragment managers,
 * and listing() opens the intent a tap started as a CatalogActivity. waitFor() polls between steps
 * because views fill in only after later looper work.
 */
package com.garriza.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garriza.android.AndroidUtilities;
import com.garriza.backend.BackendServer;
import com.garriza.downloader.DownloadService;
import com.garriza.manager.JSONParser;
import com.garriza.model.MyBook;
import com.garriza.model.ShowcaseImage;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBService;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.adapter.CatalogMetaDataGahootAdapter;
import com.garriza.ui.fragment.HomeFragment;
import com.garriza.ui.fragment.MyBooksFragment;
import com.garriza.ui.fragment.SearchCatalogFragment;
import com.garriza.util.MyUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store: home, search tab, listing, details, download and My Books, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Robolectric's application; its shadow records the activities and services started from it
     * and answers bind requests for the download tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built lazily by tab() on first use and then reused, so every tab lookup in one test works on
     * the same MainActivity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with BackendServer running.
        BackendServer.start();
        // The field is static, and the home test changes it to 2 through the store-type radio
        // button, so it is reset to 1 here to keep tests independent of run order.
        SearchCatalogFragment.store_type = 1;
        // Every data source the MediaPlayer shadow meets reports a 500 ms duration and no
        // preparation delay, so any sound a screen plays can prepare without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and then running every queued main-looper task each
     * round, giving the condition about five seconds; the final assert fails the test if it is
     * still false instead of returning quietly.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Flattens the visible text under a view, depth first in child order, each shown TextView's
     * text (buttons included) followed by '|'. Tests match runs such as "Stories|Numbers and
     * Shapes|", so sibling order matters.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown())
            out.append(((TextView) view).getText()).append('|');
        // The instanceof check in the condition makes the loop run zero times for views that are
        // not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /**
     * Looks one level down: the tab fragments are children of MainActivity's top-level fragments.
     * It waits until a match has a view, since pager pages are created after setup; when several
     * match, the last one found wins.
     */
    private View tab(Class<? extends Fragment> type) throws InterruptedException {
        if (main == null)
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One-element array because the lambda cannot assign a local variable.
        final Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment tabs : main.getSupportFragmentManager().getFragments())
                for (Fragment f : tabs.getChildFragmentManager().getFragments())
                    if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return found[0].getView();
    }

    /**
     * Tests expect 1 after a search button and 2 after a My Books button.
     */
    private int tabShown() {
        return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
    }

    /**
     * Pops the oldest intent not yet taken, or null when none was started, so each call consumes
     * one.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens a screen with the intent a tap started and waits for its list or message. */
    private View listing(Intent intent) throws InterruptedException {
        // The intent's own component is ignored; whatever a tap started is shown in a
        // CatalogActivity.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
        RecyclerView rv = catalog.findViewById(R.id.rvCatalog);
        // Either outcome ends the wait: an attached adapter for results, or the shown message for
        // an empty result.
        waitFor(() -> rv.getAdapter() != null || catalog.findViewById(R.id.tVMessage).isShown());
        return catalog.getWindow().getDecorView();
    }

    private static int count(View root, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        // Zero while no adapter is attached, so waitFor can poll this before loading finishes.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void homeShowsBothStoreTypesSearchesAndReports() throws Exception {
        View home = tab(HomeFragment.class);
        // Store type 1 gives three books and two showcase pages; type 2 below gives two books and
        // one page, and the type-1 title disappears.
        waitFor(() -> count(home, R.id.rvBooks) == 3);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vpShowcase)).getAdapter().getCount());
        assertTrue(texts(home).contains("Stories|Numbers and Shapes|"));
        home.findViewById(R.id.rbStoreType2).performClick();
        waitFor(() -> texts(home).contains("Plants Around Us"));
        assertEquals(2, count(home, R.id.rvBooks));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vpShowcase)).getAdapter().getCount());
        assertFalse(texts(home).contains("The Blue Panda"));

        AutoCompleteTextView box = home.findViewById(R.id.actvSearch);
        waitFor(() -> box.getAdapter() != null);
        // Five suggestions are expected once the autocomplete adapter is attached.
        assertEquals(5, box.getAdapter().getCount());
        // An empty box shows the prompt toast and starts no activity.
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals(app.getString(R.string.store_enter_search), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        box.setText("panda");
        home.findViewById(R.id.btnSearch).performClick();
        // Searching switches the pager to the search tab and copies the selected store type, 2,
        // into the static field.
        assertEquals(1, tabShown());
        assertEquals(2, SearchCatalogFragment.store_type);
        String found = texts(listing(started()));
        // The query runs within store type 2, so the type-1 title must not appear.
        assertTrue(found, found.contains("Shapes and Colours") && !found.contains("The Blue Panda"));

        home.findViewById(R.id.btnMyBooks).performClick();
        assertEquals(2, tabShown());
        home.findViewById(R.id.btnAdvancedSearch).performClick();
        assertEquals(1, tabShown());
    }

    @Test
    public void showcasesAndCategoriesOpenDetailsOrListing() throws Exception {
        View home = tab(HomeFragment.class);
        ViewPager pager = home.findViewById(R.id.vpShowcase);
        // The pager has created both showcase pages once it has two child views.
        waitFor(() -> pager.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View page = pager.getChildAt(i).findViewById(R.id.iVShowcase);
            page.performClick();
            Intent intent = started();
            // Each page's tag carries its ShowcaseImage: a single book opens details for book 1,
            // and several open a listing of those books.
            if (((ShowcaseImage) page.getTag()).getBooks().length == 1) {
                assertEquals(CatalogDetailsActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(1L, intent.getLongExtra("book_id", 0));
            } else {
                String found = texts(listing(intent));
                assertTrue(found, found.contains("Panda Counts to Ten|") && found.contains("Kahani Ghar|"));
                assertFalse(found.contains("The Blue Panda|"));
            }
        }
        RecyclerView categories = home.findViewById(R.id.rvCategories);
        // The first category row opens a listing with two books.
        categories.getChildAt(0).performClick();
        View stories = listing(started());
        assertTrue(texts(stories).contains("The Blue Panda|") && texts(stories).contains("Kahani Ghar|"));
        assertEquals(2, count(stories, R.id.rvCatalog));
    }

    @Test
    public void searchTabSendsQueryAndFilters() throws Exception {
        View search = tab(SearchCatalogFragment.class);
        RecyclerView classes = search.findViewById(R.id.rvClasses);
        waitFor(() -> classes.getAdapter() != null);
        // As on the home tab, an empty search only shows the prompt toast.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(app.getString(R.string.store_enter_search), ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.btnFilters).performClick();
        // The filter rows appear only after the Filters button; three class rows are expected.
        waitFor(() -> classes.getChildCount() == 3);
        classes.getChildAt(1).performClick();
        RecyclerView subjects = search.findViewById(R.id.rvSubjects);
        subjects.getChildAt(0).performClick();
        // A second tap on the same subject deselects it, which is why no "subject" extra is sent
        // below.
        subjects.getChildAt(0).performClick();
        ((RecyclerView) search.findViewById(R.id.rvLanguages)).getChildAt(1).performClick();
        search.findViewById(R.id.btnSearch).performClick();
        Intent intent = started();
        // Picking the second class and the second language row sends "2" for each.
        assertEquals("2", intent.getStringExtra("class"));
        assertEquals("2", intent.getStringExtra("language"));
        assertFalse(intent.hasExtra("subject"));
        View found = listing(intent);
        assertEquals(1, count(found, R.id.rvCatalog));
        assertTrue(texts(found).contains("Kahani Ghar|"));

        ((AutoCompleteTextView) search.findViewById(R.id.actvSearch)).setText("zebra");
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(texts(listing(started())).contains(app.getString(R.string.store_no_books_found)));
    }

    @Test
    public void detailsShowBookAndCardsOpenListing() throws Exception {
        CatalogDetailsActivity details = Robolectric.buildActivity(CatalogDetailsActivity.class,
                new Intent(app, CatalogDetailsActivity.class).putExtra("book_id", 1L)).setup().get();
        View root = details.getWindow().getDecorView();
        // The title and publisher are followed by "0" for book 1; book 3 below shows "99" there.
        waitFor(() -> texts(root).contains("The Blue Panda|Blue Panda Press|0|"));
        assertTrue(texts(root.findViewById(R.id.rvMetaData)).contains("Nursery|Class|"));
        ((RecyclerView) root.findViewById(R.id.rvMetaData)).getChildAt(0).findViewById(R.id.description_tv).performClick();
        Intent intent = started();
        assertEquals("class", intent.getStringExtra("action_type"));
        assertEquals(1, count(listing(intent), R.id.rvCatalog));

        // The Gahoot screen fits a CatalogDetailsActivity variable, so it is a subclass, but it
        // uses its own card adapter.
        CatalogDetailsActivity gahoot = Robolectric.buildActivity(CatalogDetailsGahootActivity.class,
                new Intent(app, CatalogDetailsGahootActivity.class).putExtra("book_id", 3L)).setup().get();
        View gahootRoot = gahoot.getWindow().getDecorView();
        waitFor(() -> texts(gahootRoot).contains("Plants Around Us|Sunrise Learning|99|"));
        RecyclerView cards = gahootRoot.findViewById(R.id.rvMetaData);
        assertTrue(cards.getAdapter() instanceof CatalogMetaDataGahootAdapter);
        assertTrue(texts(cards).contains("Subject|") && texts(cards).contains("Activities|"));
        cards.getChildAt(1).findViewById(R.id.description_tv).performClick();
        intent = started();
        assertEquals("subject", intent.getStringExtra("action_type"));
        assertEquals("2", intent.getStringExtra("query"));
        // The second card filters by subject "2" and carries store type 2 into the listing.
        assertEquals(2, intent.getIntExtra("store_type", 0));
    }

    /** Opens book 1's details with a fresh service to bind to and taps Download. */
    private DownloadService download(View[] root) throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        CatalogDetailsActivity details = Robolectric.buildActivity(CatalogDetailsActivity.class,
                new Intent(app, CatalogDetailsActivity.class).putExtra("book_id", 1L)).setup().get();
        root[0] = details.getWindow().getDecorView();
        waitFor(() -> root[0].findViewById(R.id.btnDownload).isEnabled());
        root[0].findViewById(R.id.btnDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        return service;
    }

    @Test
    public void downloadUnpacksSavesAndFillsMyBooks() throws Exception {
        // With nothing saved, My Books shows the empty panel, and Get Books sends the user to the
        // search tab.
        tab(HomeFragment.class).findViewById(R.id.btnMyBooks).performClick();
        View myBooks = tab(MyBooksFragment.class);
        assertTrue(myBooks.findViewById(R.id.llNoBooks).isShown());
        myBooks.findViewById(R.id.btnGetBooks).performClick();
        assertEquals(1, tabShown());

        View[] root = new View[1];
        download(root);
        Button button = root[0].findViewById(R.id.btnDownload);
        // When the download completes, the button reads "downloaded", is disabled and the bar is
        // at 100.
        waitFor(() -> button.getText().toString().equals(app.getString(R.string.store_downloaded)));
        assertFalse(button.isEnabled());
        assertEquals(100, ((ProgressBar) root[0].findViewById(R.id.pbDownload)).getProgress());
        File dir = new File(MyUtils.getBookDirPath(1));
        // The page image stays, and book.json is kept only under its md5 name; the plain book.json
        // and 1.zip are gone.
        assertTrue(new File(dir, "page_1.png").exists() && new File(dir, AndroidUtilities.md5("book.json")).exists());
        assertFalse(new File(dir, "book.json").exists() || new File(dir, "1.zip").exists());
        ArrayList<MyBook> saved = new DBSource().getALLBooks(app);
        assertEquals(1, saved.size());
        // Exactly one book is saved, marked visible with 1.
        assertEquals(1, saved.get(0).isVisible());

        // My Books refreshes by itself to one row and hides the empty panel.
        waitFor(() -> count(myBooks, R.id.rvMyBooks) == 1);
        assertFalse(myBooks.findViewById(R.id.llNoBooks).isShown());
    }

    @Test
    public void myBooksShowsABookWhoseRatingCameEmpty() throws Exception {
        MyBook myBook = new MyBook();
        // The ratings field is an empty string; the book must still be listed with zero stars.
        myBook.setBook(JSONParser.parseBook(new JSONObject("{\"id\":6,\"name\":\"No Stars\",\"ratings\":\"\"}")));
        ArrayList<MyBook> books = new ArrayList<>();
        books.add(myBook);
        // Saved before MainActivity is built, so My Books finds it on first load.
        DBService.actionCreateOrUpdateBook(app, books);
        tab(HomeFragment.class).findViewById(R.id.btnMyBooks).performClick();
        View myBooks = tab(MyBooksFragment.class);
        waitFor(() -> texts(myBooks).contains("No Stars|"));
        assertEquals(0f, ((RatingBar) myBooks.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void cancelledDownloadLeavesBookToDownload() throws Exception {
        View[] root = new View[1];
        download(root);
        root[0].findViewById(R.id.btnCancel).performClick();
        // Cancelling shows the toast, re-enables Download, hides the bar and leaves nothing saved.
        waitFor(() -> app.getString(R.string.download_cancelled).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(root[0].findViewById(R.id.btnDownload).isEnabled());
        assertFalse(root[0].findViewById(R.id.pbDownload).isShown());
        assertTrue(new DBSource().getALLBooks(app).isEmpty());
    }
}

/*
 * Checks MainActivity's start-up behaviour under Robolectric: the drawer's entries, the four tabs,
 * back-key handling, logout, background music and the renaming of numbered videos. Its static
 * helpers are also used by DrawerScreensTest. idle passes real time and looper time together,
 * settleDrawer steps the drawer animation, and tabs, drawer and child find the fragments that
 * MainActivity adds. Many tests call idle after a click so that work posted to the main looper has
 * run before they assert.
 */
package com.garriza.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garriza.manager.MySharedPreference;
import com.garriza.rebook.R;
import com.garriza.ui.fragment.HomeFragment;
import com.garriza.ui.fragment.MyBooksFragment;
import com.garriza.ui.fragment.MyPagesFragment;
import com.garriza.ui.fragment.NavigationDrawerFragment;
import com.garriza.ui.fragment.PagerSlidingTabStripFragment;
import com.garriza.ui.fragment.SearchCatalogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as it starts: drawer, tabs, back key, logout, music and the renaming of videos.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Supplies a 500 ms clip with no preparation delay for every data source, so
        // MainActivity's background player can start under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Runs ms / 50 rounds, each sleeping 50 ms of real time and then advancing the main looper by
     * 50 ms. Sleeping lets other threads finish and post, and advancing runs those posts along
     * with any delayed tasks. For example, 400 gives 8 rounds, 120 gives only 2 (the remainder is
     * dropped), and anything below 50 does nothing.
     */
    static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Robolectric draws no frames, so the drawer's slide is driven here, frame by frame.
     */
    static void settleDrawer(MainActivity activity) {
        // Fifty steps of 20 ms give one simulated second. Each computeScroll call advances the
        // drawer's settle animation to the current clock.
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawerLayout.computeScroll();
        }
    }

    /**
     * MainActivity must add the tab fragment under a tag equal to its simple class name, or this
     * returns null.
     */
    static PagerSlidingTabStripFragment tabs(MainActivity activity) {
        return (PagerSlidingTabStripFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PagerSlidingTabStripFragment.class.getSimpleName());
    }

    static NavigationDrawerFragment drawer(MainActivity activity) {
        // The drawer fragment's root view is used as its ListView by clickDrawer.
        return (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
    }

    static void clickDrawer(MainActivity activity, int position) throws InterruptedException {
        ListView lvDrawer = (ListView) drawer(activity).getView();
        // A null view is accepted, and the position doubles as the row id.
        lvDrawer.performItemClick(null, position, position);
        // Gives whatever the click starts 400 ms to run before the caller reads the result.
        idle(400);
    }

    static <T extends Fragment> T child(MainActivity activity, Class<T> type) {
        // Searches the tab fragment's child fragments, which hold the page fragments. It returns
        // the first match, or null when that page has not been created yet.
        for (Fragment fragment : tabs(activity).getChildFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    @Test
    public void opensWithDrawerAndFourTabsAndDrawerSelectsTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        ListView lvDrawer = (ListView) drawer(activity).getView();
        // 15 rows in total, with row 0 as the login header.
        assertEquals(15, lvDrawer.getAdapter().getCount());
        // Nobody is logged in in a fresh test, so the header and the last entry both offer login.
        assertEquals("Not logged in: tap to log in", lvDrawer.getAdapter().getItem(0));
        assertEquals("Leaderboard", lvDrawer.getAdapter().getItem(MainActivity.Menu.LEADERBOARD));
        assertEquals("Login", lvDrawer.getAdapter().getItem(MainActivity.Menu.LOGOUT_OR_LOGIN));
        LinearLayout llTabs = (LinearLayout) activity.findViewById(R.id.llTabs);
        String[] titles = {"Home", "Search", "My Books", "My Pages"};
        Class<?>[] types = {HomeFragment.class, SearchCatalogFragment.class, MyBooksFragment.class, MyPagesFragment.class};
        assertEquals(4, llTabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) llTabs.getChildAt(i)).getText().toString());
            llTabs.getChildAt(i).performClick();
            idle(200);
            // Clicking a tab must select it, create its page fragment and set the header to the
            // tab's title.
            assertEquals(i, tabs(activity).getSelectedTab());
            assertNotNull(child(activity, types[i].asSubclass(Fragment.class)));
            assertEquals(titles[i], ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        }
        // drawer entries Scan, Search, My Books, My Pages select tabs 0..3
        for (int entry : new int[]{MainActivity.Menu.SEARCH, MainActivity.Menu.MYPAGES, MainActivity.Menu.MYBOOKS, MainActivity.Menu.SCAN}) {
            clickDrawer(activity, entry);
            assertEquals(entry - 1, tabs(activity).getSelectedTab());
        }
        // the header's drawer button opens the drawer, and again closes it
        activity.findViewById(R.id.btnDrawer).performClick();
        // The drawer only counts as open once its animation has been driven to the end.
        settleDrawer(activity);
        assertTrue(drawer(activity).isDrawerOpen());
        activity.findViewById(R.id.btnDrawer).performClick();
        settleDrawer(activity);
        assertFalse(drawer(activity).isDrawerOpen());
    }

    @Test
    public void backClosesDrawerThenGoesHomeThenAsksToExit() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        // Start away from the home tab, so the second back has something to do.
        tabs(activity).setSelectedTab(MainActivity.PagerMenu.MYPAGES);
        drawer(activity).openDrawer();
        settleDrawer(activity);
        assertTrue(drawer(activity).isDrawerOpen());
        // The first back only closes the drawer and leaves the tab unchanged.
        activity.onBackPressed();
        settleDrawer(activity);
        assertFalse(drawer(activity).isDrawerOpen());
        assertEquals(MainActivity.PagerMenu.MYPAGES, tabs(activity).getSelectedTab());
        // With the drawer closed and a tab other than home selected, back returns to the home tab
        // without asking anything.
        activity.onBackPressed();
        assertEquals(MainActivity.PagerMenu.SCAN, tabs(activity).getSelectedTab());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MainActivity.MyStandatdDialog);

        // On the home tab, back asks before exiting. "No" closes the dialog and keeps the activity
        // running.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNeutral).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.garriza.bluepanda", market.getDataString());
        dialog.findViewById(R.id.btnYes).performClick();
        // "Yes" finishes MainActivity and also sets DataHolder's finish-login flag, which must
        // then report true.
        assertTrue(activity.isFinishing());
        assertTrue(com.garriza.manager.DataHolder.getInstance().isFinishLoginActivity());
    }

    @Test
    public void logoutAsksThenClearsLoginAndOpensLogin() throws Exception {
        // Written before MainActivity is built, because the drawer reads the login state when it
        // starts.
        MySharedPreference preference = new MySharedPreference(context);
        preference.saveLoginStatus(true);
        preference.saveLoginEmail("asha@example.com");
        // Set to 1 so the test can check that logout resets it to 0.
        preference.setValidAdMobStatus(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        ListView lvDrawer = (ListView) drawer(activity).getView();
        assertEquals("Logged in as asha@example.com", lvDrawer.getAdapter().getItem(0));
        assertEquals("Logout", lvDrawer.getAdapter().getItem(MainActivity.Menu.LOGOUT_OR_LOGIN));

        // The first attempt answers "No" and must leave the login state as it was.
        clickDrawer(activity, MainActivity.Menu.LOGOUT_OR_LOGIN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to log out?", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(preference.getLoginStatus());

        clickDrawer(activity, MainActivity.Menu.LOGOUT_OR_LOGIN);
        // "Yes" must clear the flag and the email and reset the AdMob status, then open
        // LoginActivity and finish MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(preference.getLoginStatus());
        assertEquals("", preference.getLoginEmail());
        assertEquals(0, preference.getValidAdMobStatus());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundMusicFollowsTheSoundSetting() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "playMediaPlayerBackground");
        // With "cb_sound" unset, music is on by default after setup.
        assertTrue(player.isPlaying());
        // Pausing stops playback, and resuming starts it again on the same player.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        // commit writes synchronously, so the setting is already stored when the next activity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cb_sound", false).commit();
        ActivityController<MainActivity> silent = Robolectric.buildActivity(MainActivity.class).setup();
        // With sound off, the player is never created and the field stays null.
        assertNull(ReflectionHelpers.getField(silent.get(), "playMediaPlayerBackground"));
    }

    @Test
    public void startRenamesNumberedVideosToMd5Pdf() throws Exception {
        // Creates a numbered book folder under the app's external files directory, where
        // MainActivity looks for videos when it starts.
        File local = new File(context.getExternalFilesDir(null), "local/books/3");
        local.mkdirs();
        // Only the first two names start with a number and a dash and end in .mp4. "lesson-12.mp4"
        // has its number in the wrong place and "12-notes.txt" is not a video, so both must stay
        // untouched.
        String[] names = {"12-lesson.mp4", "7-song.mp4", "lesson-12.mp4", "12-notes.txt"};
        for (String name : names)
            assertTrue(new File(local, name).createNewFile());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Renaming is done off the main thread, so this polls for up to 40 × 100 ms, about 4 s,
        // until the first video has gone.
        for (int i = 0; i < 40 && new File(local, names[0]).exists(); i++)
            idle(100);
        for (String name : new String[]{names[0], names[1]}) {
            assertFalse(new File(local, name).exists());
            // The new name is the MD5 of the full old name, extension included, written as 32 hex
            // digits. Signum 1 keeps the BigInteger positive, and %032x restores leading zeros
            // that toString would drop. So "12-lesson.mp4" must become its 32-digit hash plus
            // ".pdf".
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"))));
            assertTrue(name, new File(local, md5 + ".pdf").exists());
        }
        assertTrue(new File(local, names[2]).exists());
        assertTrue(new File(local, names[3]).exists());
        // Two renamed files plus two untouched ones make four, so no copies may be left behind.
        assertEquals(4, local.list().length);
        assertNotNull(activity);
    }

    @Test
    public void fragmentsInteractionsSelectTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        // The home view is kept and reused after the tab changes below.
        View home = child(activity, HomeFragment.class).getView();
        home.findViewById(R.id.btnMyBooks).performClick();
        assertEquals(MainActivity.PagerMenu.MYBOOKS, tabs(activity).getSelectedTab());
        // Gives the My Books page time to be created, since child returns null until it exists.
        idle(200);
        child(activity, MyBooksFragment.class).getView().findViewById(R.id.btnGetBooks).performClick();
        assertEquals(MainActivity.PagerMenu.SEARCH, tabs(activity).getSelectedTab());
        // Go back to home first so the next click has to move the selection to SEARCH.
        tabs(activity).setSelectedTab(MainActivity.PagerMenu.SCAN);
        home.findViewById(R.id.btnAdvancedSearch).performClick();
        assertEquals(MainActivity.PagerMenu.SEARCH, tabs(activity).getSelectedTab());

        // a search from the home tab of store 2 opens the search tab on store 2
        tabs(activity).setSelectedTab(MainActivity.PagerMenu.SCAN);
        // Picks store 2 on the home tab. The search must then set SearchCatalogFragment's static
        // store_type to 2 as well as switching to the search tab.
        home.findViewById(R.id.rbStoreType2).performClick();
        ((TextView) home.findViewById(R.id.actvSearch)).setText("panda");
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals(2, SearchCatalogFragment.store_type);
        assertEquals(MainActivity.PagerMenu.SEARCH, tabs(activity).getSelectedTab());

        // This interaction callback with "MyBooksFragment" and 0 must set the header to the app's
        // title.
        activity.onFragmentInteraction("MyBooksFragment", 0);
        assertEquals("Blue Panda", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
    }
}

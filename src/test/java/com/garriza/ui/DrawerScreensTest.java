/*
 * Exercises each drawer entry of MainActivity and the screen it opens, under Robolectric. Most
 * tests build MainActivity with main(), click an entry through MainActivityTest.clickDrawer, take
 * the Intent it started and then build the target activity from that Intent. The test can then
 * check the extras the drawer sends and what the new screen shows. State is shared only through
 * the application's SharedPreferences, the SQLite user and notification tables and the local
 * BackendServer. Because of this, logIn must run before main() for MainActivity to start in the
 * logged-in state.
 */
package com.garriza.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.garriza.backend.BackendServer;
import com.garriza.manager.MySharedPreference;
import com.garriza.model.loginmodule.User;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBService;
import com.garriza.sqlite.DBSource;
import com.garriza.sqlite.MyContract;
import com.garriza.ui.viewpagerindicator.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import static com.garriza.ui.MainActivityTest.clickDrawer;
import static com.garriza.ui.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's entries and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * The Robolectric application; the helpers, the content resolver and the preference reads
     * below all go through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Wrapper around the app's login preferences, used both to plant a logged-in state (logIn) and
     * to check what login and logout wrote.
     */
    private final MySharedPreference preference = new MySharedPreference(context);

    @Before
    public void setUp() {
        // Gives every data source a 500 ms clip with no preparation delay, so the background
        // MediaPlayer that MainActivity creates can be prepared and started under
        // ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Runs MainActivity through create, start and resume, then spends 200 ms in four
     * sleep-and-advance rounds so work posted from other threads reaches the main looper before
     * the test touches the drawer.
     */
    private MainActivity main() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        return activity;
    }

    /**
     * Returns the Intent the click started, or null when the entry started nothing (a dialog or a
     * toast instead). getNextStartedActivity removes the Intent it returns, so each call sees only
     * what this click started.
     */
    private Intent open(MainActivity activity, int entry) throws InterruptedException {
        clickDrawer(activity, entry);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Writes the user row and the logged-in flag and email that the screens read. Call it before
     * main(), since the drawer's header and logout entry are built from this state when
     * MainActivity starts. School "Lake View" is what the profile test expects.
     */
    private void logIn(String email, int loginKey, String name) {
        User user = new User();
        user.setEmail(email);
        user.setLoginKey(loginKey);
        user.setName(name);
        user.setPhone("98");
        user.setSchool("Lake View");
        DBService.actionCreateOrUpdateUser(context, user);
        preference.saveLoginStatus(true);
        preference.saveLoginEmail(email);
    }

    @Test
    public void everyEntryReachesItsScreen() throws Exception {
        MainActivity activity = main();
        // Pairs each entry with the activity it must start while nobody is logged in. FAQ and
        // ABOUT share one offline web screen, and HEADER and LOGOUT_OR_LOGIN both lead to
        // LoginActivity in this logged-out state.
        Object[][] screens = {{MainActivity.Menu.NOTIFICATIONS, NotificationActivity.class},
                {MainActivity.Menu.SETTINGS, SettingsActivity.class}, {MainActivity.Menu.LANGUAGE, LanguageActivity.class},
                {MainActivity.Menu.FAQ, WebviewOfflineActivity.class}, {MainActivity.Menu.HELP, HelpActivity.class},
                {MainActivity.Menu.ABOUT, WebviewOfflineActivity.class}, {MainActivity.Menu.PRIVACY_POLICY, WebViewActivity.class},
                {MainActivity.Menu.HEADER, LoginActivity.class}, {MainActivity.Menu.LOGOUT_OR_LOGIN, LoginActivity.class}};
        for (Object[] screen : screens) {
            // The same activity instance is reused for every entry, so any entry that leaves
            // MainActivity unusable makes later rows fail.
            Intent intent = open(activity, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
            // Builds the target from the drawer's Intent, so a screen that cannot start with the
            // extras the drawer supplies fails here.
            assertNotNull(Robolectric.buildActivity((Class<? extends android.app.Activity>) screen[1], intent).setup().get());
        }
        // Sharing has no fixed target and goes through the system chooser, so only the action is
        // checked.
        assertEquals(Intent.ACTION_CHOOSER, open(activity, MainActivity.Menu.SHARE_THIS_APP).getAction());
        // While logged out the leaderboard starts nothing and shows a dialog, checked on the next
        // line.
        assertNull(open(activity, MainActivity.Menu.LEADERBOARD));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // entries 1..4 select tabs: MainActivityTest
    }

    @Test
    public void loginChecksFieldsAndServer() throws Exception {
        // Login talks to the local backend, so it must be running before the button is pressed.
        BackendServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText etEmail = (EditText) login.findViewById(R.id.etEmail);
        EditText etPassword = (EditText) login.findViewById(R.id.etPassword);
        TextView tvMessage = (TextView) login.findViewById(R.id.tvMessage);
        // The first click has both fields empty and gets the email error. The password error is
        // checked only after an email is entered, which shows the fields are validated one at a
        // time.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required", etEmail.getError().toString());
        etEmail.setText("asha@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required", etPassword.getError().toString());

        etPassword.setText("panda999");
        login.findViewById(R.id.btnLogin).performClick();
        // Polls for up to 50 × 100 ms, about 5 s, until the server's answer writes a message, and
        // exits early as soon as text appears.
        for (int i = 0; i < 50 && tvMessage.getText().length() == 0; i++)
            idle(100);
        // A rejected login must leave no trace: no login flag, no user row and no screen started.
        assertEquals("Invalid email or password", tvMessage.getText().toString());
        assertFalse(preference.getLoginStatus());
        assertNull(DBSource.getUser(context, "asha@example.com"));
        assertNull(shadowOf(login).getNextStartedActivity());

        etPassword.setText("panda123");
        login.findViewById(R.id.btnLogin).performClick();
        Intent next = null;
        // Polls for up to 5 s until the successful login starts its next screen. If nothing
        // starts, next stays null and the next line fails.
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            next = shadowOf(login).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preference.getLoginStatus());
        assertEquals("asha@example.com", preference.getLoginEmail());
        // the password is kept only as a salted hash, in the preferences and the user table
        assertTrue(preference.getLoginPassword().matches("[0-9a-f]{32}:[0-9a-f]{64}"));
        assertFalse(DBSource.getUser(context, "asha@example.com").getPassword().contains("panda123"));
        assertEquals("asha@example.com", preference.getLastEnteredLoginEmail());
        // The user row must carry login key 12 for this account. That is different from the 15
        // that logIn plants elsewhere, so the value here must come from this login.
        assertEquals(12, DBSource.getSpecificLoginKey(context, "asha@example.com"));
        // LoginActivity opens MainActivity but stays alive itself.
        assertFalse(login.isFinishing());
    }

    @Test
    public void profileShowsTheLoggedInUser() throws Exception {
        // Logged in before main(), so the header entry leads to the profile instead of the login
        // screen.
        logIn("ravi@example.com", 15, "Ravi Kumar");
        Intent intent = open(main(), MainActivity.Menu.HEADER);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // Each field is shown with a label prefix followed by the value that logIn stored.
        assertEquals("Name: Ravi Kumar", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("E-mail: ravi@example.com", ((TextView) profile.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals("School: Lake View", ((TextView) profile.findViewById(R.id.tvSchool)).getText().toString());
    }

    @Test
    public void storedNotificationsAreListedNewestFirst() throws Exception {
        MainActivity activity = main();
        // Opened before any row exists, so the empty view must be visible.
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class, open(activity, MainActivity.Menu.NOTIFICATIONS)).setup().get();
        assertTrue(empty.findViewById(R.id.tvEmpty).isShown());
        // Rows are inserted oldest first, with timestamps 100 then 200. "New book" can only reach
        // position 0 if the list sorts by timestamp rather than by insertion order.
        String[][] rows = {{"Old book", "100"}, {"New book", "200"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MyContract.Notification.TILTE, row[0]);
            values.put(MyContract.Notification.MESSAGE, "Now in the store");
            values.put(MyContract.Notification.TIMESTAMP, Long.parseLong(row[1]));
            context.getContentResolver().insert(MyContract.Notification.CONTENT_URI, values);
        }
        // A fresh screen is built because the first one loaded its list while the table was still
        // empty.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open(activity, MainActivity.Menu.NOTIFICATIONS)).setup().get();
        ListView lvNotifications = (ListView) screen.findViewById(R.id.lvNotifications);
        assertEquals(2, lvNotifications.getAdapter().getCount());
        TextView first = (TextView) lvNotifications.getAdapter().getView(0, null, lvNotifications).findViewById(android.R.id.text1);
        assertEquals("New book", first.getText().toString());
    }

    @Test
    public void soundSettingChangesWhatMainPlays() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Reads the private player field by reflection so that playback can be observed directly.
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "playMediaPlayerBackground");
        assertTrue(player.isPlaying());
        // The first pass turns sound off and the second turns it back on. Each pass toggles the
        // same checkbox, so the order matters.
        for (boolean on : new boolean[]{false, true}) {
            Intent intent = open(controller.get(), MainActivity.Menu.SETTINGS);
            // Pauses MainActivity, as happens while Settings covers it, so that resume can
            // re-apply the setting.
            controller.pause();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            // Position 0 of the preference list is the sound checkbox, and clicking it flips
            // "cb_sound".
            settings.getListView().performItemClick(null, 0, 0);
            // The default !on makes a missing key fail the check instead of passing by chance.
            assertEquals(on, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cb_sound", !on));
            controller.resume();
            // After resume, the player must be playing exactly when sound is on.
            assertEquals(on, player.isPlaying());
        }
    }

    @Test
    public void chosenLanguageIsKept() throws Exception {
        Intent intent = open(main(), MainActivity.Menu.LANGUAGE);
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        assertEquals("Language", language.getTitle().toString());
        ((ListView) language.findViewById(R.id.lvLanguages)).performItemClick(null, 1, 1);
        assertTrue(language.isFinishing());
        assertEquals("hi", PreferenceManager.getDefaultSharedPreferences(context).getString(LanguageActivity.PREF_LANGUAGE, ""));
        // A new screen must reload the saved choice, showing it as checked and applying it as the
        // resource locale.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        assertEquals(1, ((ListView) again.findViewById(R.id.lvLanguages)).getCheckedItemPosition());
        assertEquals("hi", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Resets the JVM-wide default locale, which outlives this test, in case applying Hindi
        // changed it.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void faqAndAboutShowTheirPages() throws Exception {
        MainActivity activity = main();
        // The entry ids are stored as strings only to fit this String table and are parsed back
        // below.
        String[][] pages = {{"" + MainActivity.Menu.FAQ, "FAQs", "faq.html"}, {"" + MainActivity.Menu.ABOUT, "About us", "aboutus.html"}};
        for (String[] page : pages) {
            Intent intent = open(activity, Integer.parseInt(page[0]));
            WebviewOfflineActivity screen = Robolectric.buildActivity(WebviewOfflineActivity.class, intent).setup().get();
            assertEquals(page[1], screen.getTitle().toString());
            assertEquals("file:///android_asset/" + page[2], shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            // The asset must exist and hold more than 100 bytes, so a blank placeholder page
            // fails.
            assertTrue(screen.getAssets().open(page[2]).available() > 100);
        }
    }

    @Test
    public void helpPagesSwipeWithIndicator() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open(main(), MainActivity.Menu.HELP)).setup().get();
        assertEquals("Help", help.getTitle().toString());
        ViewPager vpHelp = (ViewPager) help.findViewById(R.id.vpHelp);
        TextView tvIndicator = (TextView) help.findViewById(R.id.tvIndicator);
        // The indicator shows the page index plus one over the count, so index 2 of 3 pages reads
        // "3 / 3".
        assertEquals("1 / 3", tvIndicator.getText().toString());
        vpHelp.setCurrentItem(2);
        assertEquals("3 / 3", tvIndicator.getText().toString());
        vpHelp.setCurrentItem(1);
        assertEquals("2 / 3", tvIndicator.getText().toString());
    }

    @Test
    public void leaderboardAsksToLoginThenShowsTheUsersPage() throws Exception {
        MainActivity activity = main();
        // Still logged out here, so the leaderboard shows the login prompt instead of a page.
        clickDrawer(activity, MainActivity.Menu.LEADERBOARD);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Required Login", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The dialog button's handler runs through a message on the main looper, so the looper
        // must be drained before the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Started here because the leaderboard URL is fetched for real below.
        BackendServer.start();
        logIn("ravi@example.com", 15, "Ravi Kumar");
        Intent intent = open(main(), MainActivity.Menu.LEADERBOARD);
        String url = intent.getStringExtra("url");
        assertEquals("Leaderboard", intent.getStringExtra("title"));
        // The URL must start with the configured server address and carry the login key 15 that
        // logIn stored, as login_me=15.
        assertTrue(url, url.startsWith(context.getString(R.string.server_url)) && url.contains("login_me=15"));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opens a real HTTP connection to the running BackendServer and expects 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void shareAndPrivacyPolicy() throws Exception {
        MainActivity activity = main();
        Intent chooser = open(activity, MainActivity.Menu.SHARE_THIS_APP);
        // The chooser wraps the actual share Intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Blue Panda") && text.contains("https://play.google.com/store/apps/details?id=com.garriza.bluepanda"));

        Intent privacy = open(activity, MainActivity.Menu.PRIVACY_POLICY);
        assertEquals("Privacy policy", privacy.getStringExtra("title"));
        assertEquals(context.getString(R.string.privacy_policy_url), privacy.getStringExtra("url"));
        // Removing the active network makes the app see itself as offline. After that, privacy
        // policy starts nothing and shows a toast instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(open(activity, MainActivity.Menu.PRIVACY_POLICY));
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
    }
}

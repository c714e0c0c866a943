/*
 * Robolectric tests of page scanning through MainActivity against BackendServer. scan asks the
 * activity to start the scanner and answers with a SCAN_RESULT page code. next waits, with real
 * sleeps and looper idling, for the activity started in response. Depending on the page code, the
 * result is a website, a YouTube or email intent, an overlay view, a chooser for pages with two
 * campaigns, a quiz campaign, or a not-found message. The tests also check the saved My Pages
 * list, back and close handling of overlays, and CampaignManager.isValidScan and
 * isCampaignRunning.
 */
package com.garriza.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garriza.backend.BackendServer;
import com.garriza.model.Tag;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.MainActivity;
import com.garriza.ui.MultiCampaignActivity;
import com.garriza.ui.view.ClearBlurViewOnline;
import com.garriza.ui.view.GIFViewOnline;
import com.garriza.ui.view.ImageViewOnline;
import com.garriza.ui.view.OverlayButtons;
import com.garriza.ui.view.TouchSpotViewOnline;
import com.garriza.util.MyUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scans through MainActivity: the scanner's result carries the page code, the server stand-in knows the pages. */
@RunWith(RobolectricTestRunner.class)
public class CampaignManagerTest {

    /**
     * Activity under test, rebuilt for each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Pages are fetched from BackendServer, so it must be running before the activity loads
        // anything.
        BackendServer.start();
        // Every data source reports a 500 ms duration, so any sound can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        activity = Robolectric.setupActivity(MainActivity.class);
        // Always idles ten rounds of 50 ms for startup work, then takes every activity started so
        // far, so next sees only activities a test causes.
        waitFor(() -> false, 10);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    private static void waitFor(BooleanSupplier done, int tries) throws InterruptedException {
        // Stops early once done holds; after tries rounds it returns without failing and leaves
        // the following assertion to fail.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void scan(String code) {
        // The tab fragment's call for position 2 starts the scanner activity, which the next line
        // takes.
        activity.onFragmentInteraction("PagerSlidingTabStripFragment", 2);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The scan result goes back for the request's own intent, as the scanner would send it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    private Intent next() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, for work that finishes asynchronously.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 200);
        return shadowOf(activity).getNextStartedActivity();
    }

    private ListView chooser(String code) throws InterruptedException {
        scan(code);
        Intent intent = next();
        assertEquals(MultiCampaignActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the chooser from the intent MainActivity started and returns its list of
        // campaigns.
        return (ListView) Robolectric.buildActivity(MultiCampaignActivity.class, intent).setup().get().findViewById(R.id.lv_campaigns);
    }

    private static void click(ListView list, int position) {
        // Gets a fresh row view from the adapter, because a list that was never laid out has no
        // children, and uses the position as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void websitePageOpensLinkAndShowsInMyPages() throws Exception {
        scan("BP1-P1");
        // Each website page opens its link as the next started activity.
        assertEquals(BackendServer.BASE_URL, next().getDataString());
        scan("BP2-P2");
        assertEquals("mailto:teacher@example.com", next().getDataString());

        activity.onNavigationDrawerItemSelected(MainActivity.Menu.MYPAGES);
        waitFor(() -> activity.findViewById(R.id.lv_my_pages) != null, 20);
        ListView lvMyPages = (ListView) activity.findViewById(R.id.lv_my_pages);
        // Both scanned pages are saved, and row 0 is the newest.
        assertEquals(2, lvMyPages.getAdapter().getCount());
        View newest = lvMyPages.getAdapter().getView(0, null, lvMyPages);
        assertEquals("Panda Counts to Ten", ((TextView) newest.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Page page_2", ((TextView) newest.findViewById(android.R.id.text2)).getText().toString());
        // a tap runs the older page again from its stored JSON
        click(lvMyPages, 1);
        assertEquals(BackendServer.BASE_URL, next().getDataString());
    }

    @Test
    public void twoCampaignsOpenChooserAndChosenOneRuns() throws Exception {
        ListView lvCampaigns = chooser("BP1-P2");
        // A page with two campaigns opens MultiCampaignActivity, which lists their list titles.
        assertEquals(2, lvCampaigns.getAdapter().getCount());
        assertEquals("Read the privacy page", lvCampaigns.getAdapter().getItem(0));
        click(lvCampaigns, 1);
        // Choosing row 1 runs that campaign.
        assertEquals("mailto:panda@example.com", next().getDataString());
    }

    @Test
    public void unknownCodeShowsMessageAndSavesNothing() throws Exception {
        scan("BP9-P9");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 200);
        assertEquals("Page not found", ShadowToast.getTextOfLatestToast());
        // An unknown page stores no tag and starts no activity.
        assertEquals(0, DBSource.getMyTags(activity).size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachOverlayReplacesTheLastAndBackRemovesIt() throws Exception {
        // Codes and the views they should show line up by index; each view sits one level down,
        // inside the overlay's single child.
        String[] codes = {"BP1-P7", "BP1-P3", "BP1-P4", "BP1-P5", "BP1-P6"};
        Class<?>[] views = {OverlayButtons.class, ClearBlurViewOnline.class, TouchSpotViewOnline.class,
                GIFViewOnline.class, ImageViewOnline.class};
        final ViewGroup rlOverlay = (ViewGroup) activity.findViewById(R.id.rl_overlay);
        for (int i = 0; i < codes.length; i++) {
            final Class<?> view = views[i];
            scan(codes[i]);
            // Waits until the expected view class has replaced the previous overlay, not just
            // until some overlay exists.
            waitFor(() -> rlOverlay.getChildCount() > 0 && view.isInstance(((ViewGroup) rlOverlay.getChildAt(0)).getChildAt(0)), 200);
            // Exactly one child after each scan shows that a new overlay replaces the last one.
            assertEquals(codes[i], 1, rlOverlay.getChildCount());
            assertEquals(codes[i], view, ((ViewGroup) rlOverlay.getChildAt(0)).getChildAt(0).getClass());
        }
        // the PNG frame alone is left; back removes it and does nothing else
        activity.onBackPressed();
        assertEquals(0, rlOverlay.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MainActivity.MyStandatdDialog);
        // The first back removed the overlay without opening MyStandatdDialog; with no overlay
        // left, this back opens it.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainActivity.MyStandatdDialog);

        scan("BP1-P7");
        waitFor(() -> rlOverlay.getChildCount() > 0, 200);
        // The close button removes the overlay and ends the running campaign.
        rlOverlay.findViewById(R.id.btn_overlay_close).performClick();
        assertEquals(0, rlOverlay.getChildCount());
        assertEquals(false, CampaignManager.isCampaignRunning);
    }

    @Test
    public void websiteYoutubeAndEmailOpenTheirIntents() throws Exception {
        scan("BP1-P1");
        Intent website = next();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((website.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        scan("BP2-P1");
        // A YouTube campaign first tries the vnd.youtube scheme with the video id.
        assertEquals("vnd.youtube:pandacount1", next().getDataString());
        assertTrue(CampaignManager.isValidScan());
        // a short link has no v= for the app: the plain link opens; a page without campaigns is no valid scan
        String page = "{\"book_id\":2,\"campaigns\":[{\"campaign_type\":3,\"uri\":\"https://youtu.be/pandacount1\"}]}";
        Tag tag = JSONParser.parseAllCampaign(new JSONObject(page));
        // doAction can be called directly with a parsed page, without any scan.
        CampaignManager.doAction(activity, "/tags/2/page_1/", tag.getCampaigns().get(0), tag, "", "");
        assertEquals("https://youtu.be/pandacount1", next().getDataString());
        // Initializing with a page that has no campaigns marks the scan as not valid.
        CampaignManager.initialize(activity, null, new JSONObject("{\"book_id\":2,\"campaigns\":[]}"));
        assertFalse(CampaignManager.isValidScan());
        scan("BP2-P2");
        assertEquals("mailto:teacher@example.com", next().getDataString());

        // with no app for vnd.youtube: the plain link opens instead
        String link = "https://www.youtube.com/watch?v=pandacount1";
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "device";
        app.activityInfo.name = "App";
        // The watch link and the scanner action resolve to an app but vnd.youtube does not. With
        // checkActivities on, starting an intent that does not resolve fails, so the code falls
        // back to the plain link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.garriza.SCAN"), app);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        scan("BP2-P1");
        assertEquals(link, next().getDataString());
    }

    @Test
    public void quizPageReachesCampaign101And185() throws Exception {
        // Path prefix that both quiz campaigns are expected to log.
        String path = MyUtils.getTagDirPathForMenu(2, "page_3");
        // The quiz page has two campaigns, and row 0 reaches Campaign101.
        click(chooser("BP2-P3"), 0);
        String logged101 = ShadowLog.getLogsForTag("Campaign101").get(0).msg;
        // The Campaign101 log starts with the page's directory path and includes the question
        // text.
        assertTrue(logged101, logged101.startsWith(path + " ") && logged101.contains("How many sticks?"));
        assertEquals("Campaign 101", ShadowToast.getTextOfLatestToast());

        click(chooser("BP2-P3"), 1);
        String logged185 = ShadowLog.getLogsForTag("Campaign185").get(0).msg;
        // The Campaign185 log starts with the path and the questions JSON and must also carry the
        // fixed sequence " 24 2 page_3 7 ".
        assertTrue(logged185, logged185.startsWith(path + " {\"questions\"") && logged185.contains("Leaf")
                && logged185.contains(" 24 2 page_3 7 "));
        // Each campaign announces itself with a toast.
        assertEquals("Campaign 185", ShadowToast.getTextOfLatestToast());
    }
}

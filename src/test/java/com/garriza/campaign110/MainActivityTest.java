package com.garriza.campaign110;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garriza.backend.BackendServer;
import com.garriza.manager.CampaignPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PDF = "http://127.0.0.1:18080/files/stories.pdf";
    private static final String OK = "PDf Downloaded successfully";
    /**
     * The folder where the tests expect downloaded PDFs to be saved.
     */
    private final File downloads = new File(Environment.getExternalStorageDirectory(), "Download");

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test can reach the PDF URL.
        BackendServer.start();
    }

    private MainActivity launch(String name, String url) throws Exception {
        // The three stories cover an image URL that cannot load, an empty one and a file URL;
        // storiesShowInOrderAndSwipe expects only the empty one to hide the image.
        return CampaignPages.launch(MainActivity.class, 110, "{\"campaign_name\":\"Animals\",\"pdf_name\":\"" + name
                + "\",\"pdf_url\":\"" + url + "\",\"stories\":["
                + "{\"title\":\"The cat\",\"text\":\"A cat sat.\",\"image_uri\":\"http://127.0.0.1:1/cat.png\"},"
                + "{\"title\":\"The dog\",\"text\":\"A dog ran.\",\"image_uri\":\"\"},"
                + "{\"title\":\"The hen\",\"text\":\"A hen sang.\",\"image_uri\":\"file:///sdcard/hen.png\"}]}");
    }

    /** Taps Download and waits for the toast that ends it. */
    private String download(MainActivity activity) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btDownload).performClick();
        // The count is taken before the click, so a toast from an earlier step does not end the
        // wait.
        CampaignPages.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private byte[] served() throws Exception {
        try (InputStream in = new URL(PDF).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void storiesShowInOrderAndSwipe() throws Exception {
        MainActivity activity = launch("animals.pdf", PDF);
        ViewPager vp = (ViewPager) activity.findViewById(R.id.vpStories);
        String[] titles = {"The cat", "The dog", "The hen"};
        int[] images = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            vp.setCurrentItem(i, false);
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // this finds the fragment shown at position i.
            View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpStories + ":" + i).getView();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tvStoryTitle)).getText().toString());
            assertEquals(images[i], page.findViewById(R.id.ivStory).getVisibility());
        }
    }

    @Test
    public void downloadFetchesPdfShowsToastAndChangesButton() throws Exception {
        // the name lacks ".pdf": the downloader adds it
        MainActivity activity = launch("animals", PDF);
        assertEquals(OK, download(activity));
        assertArrayEquals(served(), Files.readAllBytes(new File(downloads, "animals.pdf").toPath()));
        // After a download, the button's background becomes the view_pdf_button drawable.
        assertEquals(R.drawable.view_pdf_button,
                shadowOf(activity.findViewById(R.id.btDownload).getBackground()).getCreatedFromResId());
    }

    @Test
    public void secondDownloadOfSameNameIsKeptAsCopy() throws Exception {
        MainActivity activity = launch("animals.pdf", PDF);
        assertEquals(OK, download(activity));
        assertEquals(OK, download(activity));
        assertArrayEquals(served(), Files.readAllBytes(new File(downloads, "animals.pdf").toPath()));
        // The second download of the same name is saved with "(copy)" before the extension, and
        // the first file keeps the same bytes.
        assertArrayEquals(served(), Files.readAllBytes(new File(downloads, "animals(copy).pdf").toPath()));
    }

    @Test
    public void withoutConnectionOnlyTheToastShows() throws Exception {
        MainActivity activity = launch("animals.pdf", PDF);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the download must end with the connection toast and create no
        // file.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Check Your Connection And Try Again", download(activity));
        assertFalse(new File(downloads, "animals.pdf").exists());
    }

    @Test
    public void failedPdfUrlLeavesNoFile() throws Exception {
        downloads.mkdirs();
        Files.write(new File(downloads, "story.pdf").toPath(), new byte[]{1, 2});
        String[] urls = {"http://127.0.0.1:18080/files/missing.pdf", "http://127.0.0.1:1/story.pdf"};
        for (String url : urls) {
            // Both URLs are expected to fail with this toast, which has trailing dots unlike the
            // no-connection toast, and to write no copy.
            assertEquals("Check Your Connection And Try Again...", download(launch("story.pdf", url)));
            assertFalse(new File(downloads, "story(copy).pdf").exists());
        }
        // The file that was already there keeps its two bytes, so a failed download does not
        // overwrite it.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(downloads, "story.pdf").toPath()));
    }
}

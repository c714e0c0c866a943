/*
 * Robolectric tests of DownloadService against BackendServer. start builds the service and binds a
 * listener that records finish, failure and cancel in heard and percentages in progress, then
 * starts a download into book 1's directory. await sleeps and idles the main looper until enough
 * events arrive, because the downloads finish asynchronously, and then checks the notification
 * text. The tests cover failing downloads, cancelling, a menu download that renames its unpacked
 * JSON, and progress reports.
 */
package com.garriza.downloader;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garriza.android.AndroidUtilities;
import com.garriza.backend.BackendServer;
import com.garriza.rebook.R;
import com.garriza.util.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DownloadService's failure and cancel paths: what the bound listener hears and what the
 * notification says.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Application used to build intents and to read the notification manager and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener events in the order they were heard.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Every percentage reported, across all downloads.
     */
    private final List<Integer> progress = new ArrayList<>();

    private DownloadService start(String url) {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        ((DownloadService.MyBinder) service.onBind(null)).setListener(new DownloadService.MyBoundServiceListener() {
            public void onFinishedDownloading() { heard.add("finished"); }
            public void onProgress(int percent) { progress.add(percent); }
            public void onFailure() { heard.add("failure"); }
            public void onCancelled() { heard.add("cancelled"); }
        });
        // Each download from start uses book 1's directory, the file name 1.zip, ID 1 and startId
        // 1.
        service.onStartCommand(new Intent(app, DownloadService.class).putExtra(DownloadService.URL, url)
                .putExtra(DownloadService.PATH, MyUtils.getBookDirPath(1)).putExtra(DownloadService.FILENAME, "1.zip")
                .putExtra(DownloadService.ID, 1L), 0, 1);
        return service;
    }

    private void await(int events, int text) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s, until the expected number of events has been
        // heard.
        for (int i = 0; i < 200 && heard.size() < events; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(events, heard.size());
        // A text of 0 skips the notification check.
        if (text == 0)
            return;
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(app.getString(text), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void badUrlAndBrokenZipFailAndCancelIsHeard() throws Exception {
        BackendServer.start();
        // A zip the server lacks ends in failure.
        start(BackendServer.BASE_URL + "zips/99.zip");
        await(1, R.string.download_failed);
        // A file that is not a zip fails as well.
        start(BackendServer.BASE_URL + "covers/1.png");
        await(2, R.string.download_failed);
        DownloadService service = start(BackendServer.BASE_URL + "zips/1.zip");
        assertEquals(true, service.isDownloading());
        // Cancelling while isDownloading is true makes the listener hear onCancelled and the
        // notification say the download was cancelled.
        service.setCancelled(true);
        await(3, R.string.download_cancelled);
        assertEquals("[failure, failure, cancelled]", heard.toString());
        assertEquals(false, service.isDownloading());
    }

    /** A menu download renames its unpacked JSON; a second download on the same service reports its progress. */
    @Test
    public void menuDownloadRenamesJsonAndEachDownloadReportsProgress() throws Exception {
        BackendServer.start();
        DownloadService service = start(BackendServer.BASE_URL + "zips/1.zip");
        // Waits only for the first finish and skips the notification check.
        await(1, 0);
        String path = MyUtils.getBookDirPath(2);
        // PATH has its last character cut while the checks below use the full path plus content/,
        // FILENAME holds a subfolder, and isFromMenu marks the menu download.
        service.onStartCommand(new Intent(app, DownloadService.class).putExtra(DownloadService.URL, BackendServer.BASE_URL + "zips/2.zip")
                .putExtra(DownloadService.PATH, path.substring(0, path.length() - 1))
                .putExtra(DownloadService.FILENAME, "content/2.zip").putExtra("isFromMenu", true), 0, 2);
        await(2, 0);
        assertEquals("[finished, finished]", heard.toString());
        // 100 must appear twice in progress over the two downloads.
        assertEquals(2, Collections.frequency(progress, 100));
        // book.json is kept under the MD5 of its name, and the plain name no longer exists.
        assertTrue(new File(path + "content/" + AndroidUtilities.md5("book.json")).exists());
        assertFalse(new File(path + "content/book.json").exists());
    }
}

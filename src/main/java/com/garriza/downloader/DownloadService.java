/*
 * Android service that downloads a zip file named by its start intent, unpacks it with
 * ReadFileInArchive, runs MyUtils.encryptJsonFile on the download path, deletes a file and then
 * stops itself. onStartCommand reads the extras and calls startDownload, which builds the
 * notification and, depending on isFromMenu, calls one of two download methods that lay out paths
 * differently. Each method hands DataSource a callback whose success, failure and cancel handlers
 * clear isDownloading, update the shared notification, tell the bound listener and call stopSelf.
 * Clients bind through MyBinder to read state, cancel, or receive progress.
 */
package com.garriza.downloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garriza.manager.DataSource;
import com.garriza.model.Catalog;
import com.garriza.rebook.R;
import com.garriza.util.MyUtils;
import com.garriza.zipfile.ReadFileInArchive;

import java.io.File;

public class DownloadService extends Service {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * One fixed id, so every progress, result or cancel update replaces the same notification.
     */
    private final int notificationId = 1;
    private final IBinder myBinder = new MyBinder();
    private MyBoundServiceListener mListener;
    public static final String TAG = "DownLoadService";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String FILENAME = "fileName";
    public static final String ID = "download_id";
    public Catalog catalog;
    public String action;
    public boolean isFromMenu = false;
    /**
     * Stays -1 until a start intent with extras arrives; Bundle.getLong returns 0 when the key is
     * absent.
     */
    private long downloadId = -1;
    private DataSource dataSource;
    /**
     * Written from download callbacks and read through the binder by clients, so volatile keeps
     * the latest value visible across threads.
     */
    private volatile boolean isDownloading = false;

    /**
     * Last percentage pushed to the notification and listener; onProgress only moves it upward.
     */
    private int current = 0;
    String completeZipPath = "";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A download is already running, so this request's extras are dropped and only one
        // download runs at a time.
        if (isDownloading())
            return super.onStartCommand(intent, flags, startId);
        // The system can restart a sticky service with a null intent; nothing is started then.
        if (intent != null && intent.getExtras() != null) {
            downloadId = intent.getExtras().getLong(ID);
            String url = intent.getExtras().getString(URL);
            String path = intent.getExtras().getString(PATH);
            String fileName = intent.getExtras().getString(FILENAME);
            // A missing key reads as false, which selects downloadFileION.
            isFromMenu = intent.getExtras().getBoolean("isFromMenu");
            catalog = intent.getParcelableExtra("catalog");
            action = intent.getAction();
            startDownload(url, path, fileName);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startDownload(String url, String path, String fileName) {
        mNotifyManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26, where a notification needs one; re-creating an existing
        // channel with the same values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotifyManager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
        mBuilder = new NotificationCompat.Builder(this, TAG);
        mBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.downloading))
                .setSmallIcon(R.mipmap.ic_launcher);
        // Reset so a previous download's percentage cannot hold back progress reports for this
        // one.
        current = 0;

        if (isFromMenu) {
            downloadFileIONForMenu(this, url, path, fileName);
        } else {
            downloadFileION(this, url, path, fileName);
        }
    }


    /**
     * The argument is not read; the result is true only when a DataSource exists and its cancel
     * call reports true.
     */
    public boolean setCancelled(boolean isCancelled) {
        return dataSource != null && dataSource.cancelIonDownloading();
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * onBind returns this, so a client in the same process gets the service object directly;
     * setListener keeps a single listener, replacing any earlier one.
     */
    public class MyBinder extends Binder {
        public DownloadService getService() {

            return DownloadService.this;
        }

        public void setListener(MyBoundServiceListener listener) {
            mListener = listener;
        }
    }

    public interface MyBoundServiceListener {
        public void onFinishedDownloading();

        public void onProgress(int progress);

        public void onFailure();

        public void onCancelled();
    }

    /**
     * The target path is filePath and fileName joined with no separator, so filePath must end with
     * one; for example "/books/" plus "a.zip" gives "/books/a.zip".
     */
    public void downloadFileION(final Context context, String urlFile, final String filePath, final String fileName) {
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(notificationId, mBuilder.build());
        isDownloading = true;
        dataSource = new DataSource(context);
        dataSource.downloadBinaryION(context, urlFile, filePath + fileName, new DataSource.MyBinaryDownloadCallback() {
            @Override
            public void onSuccess(byte[] result) {
                // A failed unpack goes through onFailure, so the user sees the same failed
                // notification and listener call as a network error.
                if (ReadFileInArchive.unpackZipWithHack(filePath, fileName)) {
                    isDownloading = false;
                    mBuilder.setContentText(getString(R.string.download_completed));
                    // Progress (0, 0) removes the bar before the completed text is posted, and the
                    // notification is then cancelled.
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(notificationId, mBuilder.build());
                    mNotifyManager.cancel(notificationId);

                    MyUtils.encryptJsonFile(filePath + fileName);
                    new File(filePath, fileName).delete();
                    if (mListener != null)
                        mListener.onFinishedDownloading();
                    stopSelf();
                } else
                    onFailure(new RuntimeException("UnzipException"));
            }

            @Override
            public void onFailure(Throwable e) {
                isDownloading = false;
                mBuilder.setContentText(getString(R.string.download_failed));
                mBuilder.setProgress(100, 0, false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                if (mListener != null)
                    mListener.onFailure();
                stopSelf();
            }

            @Override
            public void onProgress(long downloaded, long total) {
                // Multiplying as a long keeps large sizes from overflowing; total must be
                // positive, since a zero total makes this division throw. Example: 3,500,000 of
                // 7,000,000 bytes gives 50.
                int progress = (int) ((downloaded * 100) / total);
                // Only refresh on even percentages beyond the last reported one
                if (progress > current) {
                    // Odd percentages are skipped, so 49 is never shown and 50 is. current only
                    // grows during a download, so a lower value is never reported again.
                    if (progress % 2 == 0) {
                        current = progress;
                        mBuilder.setProgress(100, progress, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                        if (mListener != null)
                            mListener.onProgress(progress);
                    }
                }
            }

            @Override
            public void onCancel() {
                isDownloading = false;
                mBuilder.setContentText(getString(R.string.download_cancelled));
                mBuilder.setProgress(100, 0, false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                if (mListener != null)
                    mListener.onCancelled();
                stopSelf();
            }
        });
    }

    /**
     * Unlike downloadFileION, this joins filePath and fileName with "/", and unpacks from a
     * "content" folder under filePath using only the last path segment of fileName.
     */
    public void downloadFileIONForMenu(final Context context, String urlFile, final String filePath, final String fileName) {
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(notificationId, mBuilder.build());
        isDownloading = true;
        dataSource = new DataSource(context);
        String completeFilePath = filePath.concat("/").concat(fileName);

        // Keeps the full download path on the service after this method returns.
        completeZipPath = completeFilePath;

        dataSource.downloadBinaryION(context, urlFile, completeFilePath, new DataSource.MyBinaryDownloadCallback() {
            @Override
            public void onSuccess(byte[] result) {
                // Takes the text after the last "/"; with no slash, lastIndexOf gives -1 and the
                // whole name is kept. Example: "books/a.zip" becomes "a.zip".
                String fileNameForUnzip = fileName.substring(fileName.lastIndexOf("/") + 1);
                String completeFilePathForContent = filePath.concat("/content/");
                // Unpacking reads from filePath/content/, not from the path the download was
                // written to; for "books/a.zip" that is filePath/content/a.zip, while the download
                // went to filePath/books/a.zip.
                if (ReadFileInArchive.unpackZipWithHack(completeFilePathForContent, fileNameForUnzip)) {
                    isDownloading = false;
                    mBuilder.setContentText(getString(R.string.download_completed));
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(notificationId, mBuilder.build());
                    mNotifyManager.cancel(notificationId);

                    // Encryption gets the download path, not the content folder path used for
                    // unpacking.
                    MyUtils.encryptJsonFile(completeFilePath);

                    // Deletes the file under the content folder; File.delete returns false without
                    // throwing when the file is missing, and the result is only logged.
                    boolean isDeleted = new File(completeFilePathForContent, fileNameForUnzip).delete();
                    Log.d("step 4 isDeleted", String.valueOf(isDeleted));

                    if (mListener != null)
                        mListener.onFinishedDownloading();
                    stopSelf();
                } else
                    onFailure(new RuntimeException("UnzipException"));
            }

            @Override
            public void onFailure(Throwable e) {
                isDownloading = false;
                mBuilder.setContentText(getString(R.string.download_failed));
                mBuilder.setProgress(100, 0, false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                if (mListener != null)
                    mListener.onFailure();
                stopSelf();
            }

            @Override
            public void onProgress(long downloaded, long total) {
                // Same percentage rule as the other download method: 3,500,000 of 7,000,000 bytes
                // gives 50, which is reported because it is even and above current.
                int progress = (int) ((downloaded * 100) / total);
                // Only refresh on even percentages beyond the last reported one
                if (progress > current) {
                    if (progress % 2 == 0) {
                        current = progress;
                        mBuilder.setProgress(100, progress, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                        if (mListener != null)
                            mListener.onProgress(progress);
                    }
                }
            }

            @Override
            public void onCancel() {
                isDownloading = false;
                mBuilder.setContentText(getString(R.string.download_cancelled));
                mBuilder.setProgress(100, 0, false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                if (mListener != null)
                    mListener.onCancelled();
                stopSelf();
            }
        });
    }

}

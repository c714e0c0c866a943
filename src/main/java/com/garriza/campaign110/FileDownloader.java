/*
 * Downloads a PDF over HTTP into a Download folder on external storage, showing a progress dialog
 * and a progress notification while it runs. The constructor checks connectivity through
 * CheckConnection and, if a connection is available, starts the DownloadFile task at once;
 * otherwise it only shows a toast. In the background step the task picks a file name that is not
 * already taken, creates that file and streams the response body into it. It clears
 * isDownloadCompleted on any failure. The final step on the UI thread reads that flag and the
 * rewritten fileName to record the status in DataHolder, update the notification and the calling
 * screen, and delete the file if the download failed.
 */
package com.garriza.campaign110;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This fetches specified file from the server and
 * download-save it to location -> Internal Storage\Download.
 */
public class FileDownloader {

    private static final String FOLDER = "Download";
    /**
     * Read buffer size: 1024 * 1024 = 1,048,576 bytes per read call.
     */
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Text placed in parentheses before ".pdf" to make a new file name when the name is already
     * taken.
     */
    protected String fileCopy = "copy";
    public Activity activityContext;
    String fileUrl;
    String fileName;
    String activityName;
    MenuItem menu;
    /**
     * Used to give a visual feedback to the user
     * while the download happens.
     */
    private final ProgressDialog pDialog;
    /**
     * Set to true when the background step starts and set to false by every failure branch there;
     * onPostExecute reads it to choose the success or failure path.
     */
    boolean isDownloadCompleted;

    /**
     * Creating an instance starts the download right away. The menu item may be null and is only
     * used when activityName is "ImageViewActivity".
     */
    public FileDownloader(final Activity context, final String fileUrl,
                          final String fileName, String activityName, MenuItem menu) {
        this.activityContext = context;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.activityName = activityName;
        if(menu!=null)
            this.menu = menu;

        // The dialog is created on the constructing thread, before the task starts, so that
        // onPreExecute can show it.
        pDialog = new ProgressDialog(activityContext);

        pDialog.setMessage("Please wait...");
        CheckConnection checkConnection = new CheckConnection();
        if (checkConnection.isConnectionAvailable(activityContext)) {
            // The URL and name arrive in doInBackground as strings[0] and strings[1].
            new DownloadFile().execute(fileUrl, fileName);
        } else {
            Toast.makeText(activityContext, "Check Your Connection And Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    private class DownloadFile extends AsyncTask<String, Integer, Void> {

        NotificationCompat.Builder mBuilder;
        NotificationManager mNotifyManager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog();
            mNotifyManager = (NotificationManager) activityContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(activityContext);
            mBuilder.setContentTitle(DataHolder.getInstance().getPdf_name())
                    .setContentText("Downloading PDF");
            if (null != DataHolder.getInstance().getPdf_url())
                mBuilder.setSmallIcon(R.drawable.oxford_icon);
        }


        @Override
        protected Void doInBackground(String... strings) {
            // The flag starts out as a success; any caught exception below turns it into a
            // failure.
            isDownloadCompleted = true;
            fileUrl = strings[0];
            fileName = strings[1];
            File file = null;
            try {
                // An existing file is kept and the new one gets a suffix, e.g. "book.pdf" becomes
                // "book(copy).pdf", or "book(copy)(copy).pdf" when that copy exists too. Every
                // ".pdf" in the name is removed before the single extension is appended.
                if (isPdfExist(fileName) != null) {
                    fileName = fileName.replace(".pdf", "");
                    fileName += "(" + fileCopy + ")" + ".pdf";
                    while (isPdfExist(fileName) != null)
                        fileName = fileName.replace(".pdf", "(" + fileCopy + ").pdf");
                } else {
                    fileName = fileName.replace(".pdf", "");
                    fileName += ".pdf";
                }
                // The empty file is created before connecting, so a failed download leaves a file
                // that onPostExecute then deletes.
                file = new File(directory(), fileName);
                file.createNewFile();
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {

                    connection = (HttpURLConnection) new URL(fileUrl)
                            .openConnection();
                    connection.connect();

                    InputStream input;
                    input = connection.getInputStream();
                    output = new FileOutputStream(file);
                    long total = 0;
                    int count;
                    // getContentLength returns -1 when the server sends no length, so progress is
                    // published only when it is positive. For example, with a length of 2,000,000
                    // bytes, after one full read total is 1,048,576 and the progress is 1,048,576
                    // * 100 / 2,000,000 = 52. Because total is a long, the multiplication by 100
                    // cannot overflow.
                    int length = connection.getContentLength();

                    byte tmp[] = new byte[MEGABYTE];
                    // read returns -1 at end of stream, which ends the loop.
                    while ((count = input.read(tmp)) > 0) {
                        total += count;
                        if (length > 0)
                            publishProgress((int) (total * 100 / length));
                        output.write(tmp, 0, count);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    isDownloadCompleted = false;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    isDownloadCompleted = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    isDownloadCompleted = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isDownloadCompleted = false;

                } finally {
                    if (output != null)
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    // disconnect closes the input stream and releases the socket
                    if (connection != null)
                        connection.disconnect();
                }

            } catch (IOException exception) {
                hidepDialog();
                isDownloadCompleted = false;
                Log.e("Async_background_Task", "IOException occured");

            } catch (Exception exception) {
                Log.e("Async_background_Task", "Exception occured");
                hidepDialog();
                isDownloadCompleted = false;
            }

            return null;
        }

        /**
         * Uses notification id 0, the same id as the final notification, so each update replaces
         * the previous one.
         */
        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(0, mBuilder.build());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hidepDialog();
            // fileName holds the name as rewritten in doInBackground, so this points at the
            // suffixed file when a copy was made.
            File targetFile = new File(directory(), fileName);
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(Uri.fromFile(targetFile), "application/pdf");

            // Tapping the notification opens the downloaded file with a PDF viewer. The intent is
            // attached only on success.
            PendingIntent intent = PendingIntent.getActivity(activityContext, 0,
                    target, 0);
            if (isDownloadCompleted) {
                mBuilder.setContentText("Download complete");

                mBuilder.setContentIntent(intent).build();
                DataHolder.getInstance().setDownloadStatus(DataHolder.DownloadStatus.DOWNLOADED);
                Toast.makeText(activityContext, "PDf Downloaded successfully", Toast.LENGTH_SHORT).show();

                // Only the two named screens get a UI change; any other activityName leaves the
                // screen unchanged.
                switch (activityName) {
                    case "MainActivity":

                        activityContext.findViewById(R.id.btDownload).setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.view_pdf_button));

                        break;
                    case "ImageViewActivity":
                        if (menu != null) {
                            menu.setTitle("Open Pdf");
                        }
                        break;
                }

            } else {
                mBuilder.setContentText("Download interrupted");
                DataHolder.getInstance().setDownloadStatus(DataHolder.DownloadStatus.CANCELLED);
                Toast.makeText(activityContext, "Check Your Connection And Try Again...", Toast.LENGTH_SHORT).show();
                // Removes the file created before the download, together with any partial data
                // written to it.
                if (isPdfExist(fileName) != null) {
                    isPdfExist(fileName).delete();
                }
            }
            // A maximum of 0 removes the progress bar from the final notification.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(0, mBuilder.build());

        }

        /**
         * The isShowing checks make both helpers safe to call more than once, since hidepDialog
         * can run both from a failure branch and from onPostExecute.
         */
        private void showpDialog() {
            if (!pDialog.isShowing())
                pDialog.show();
        }

        private void hidepDialog() {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    /**
     * This function returns the folder after
     * creating if the folder doesn't exist
     */
    public File directory() {
        // The folder sits at the root of external storage; mkdir creates only this last level.
        File folder = new File(Environment.getExternalStorageDirectory()
                .toString(), FOLDER);
        if (!folder.exists())
            folder.mkdir();
        return folder;
    }

    /**
     * Returns the File in the download folder when a file with that name exists, otherwise null.
     * Callers test it against null to decide whether a name is taken.
     */
    public File isPdfExist(String file_name) {
        File downloadedFile = null;
        File pathFile = null;
        pathFile = new File(directory(), file_name);
        if (pathFile.exists()) {
            downloadedFile = pathFile;
        }
        return downloadedFile;
    }
}

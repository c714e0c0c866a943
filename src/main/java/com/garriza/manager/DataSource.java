/*
 * Wraps the HTTP calls to the backend. Each public API method builds a path under mBaseUrl and
 * hands it to requestJson or request, which open the connection on the AsyncTask thread pool and
 * deliver the result on the main thread. requestJson adds a parse step so that callers get a
 * JSONObject, and getExistingBooks adds one more to turn the books array into Catalog models
 * through JSONParser. File downloads use a separate DownloadTask held in mDownloadTask, so
 * cancelIonDownloading reaches only the latest download this instance started.
 */
package com.garriza.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.garriza.rebook.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Talks to the backend at R.string.server_url. Every call runs on a background thread and
 * reports to its callback on the main thread; an HTTP or network error ends in onFailure.
 */
public class DataSource {

    /**
     * Paths such as "api/books" are appended with no separator, so this base string must already
     * end in one.
     */
    private final String mBaseUrl;
    /**
     * Holds only the most recent download. Starting another replaces the reference, and
     * cancelIonDownloading then acts only on the new task.
     */
    private DownloadTask mDownloadTask;

    public DataSource(Context context) {
        mBaseUrl = context.getString(R.string.server_url);
    }

    public interface JSONObjectApiCallback {
        void onSuccess(JSONObject response);

        void onFailure(Throwable t);
    }

    public interface MyApiCallback {
        void onSuccess(Object response);

        void onFailure(Throwable t);
    }

    public interface MyBinaryDownloadCallback {
        void onSuccess(byte[] result);

        void onFailure(Throwable e);

        void onProgress(long downloaded, long total);

        void onCancel();
    }

    public void checkValidForAddMob(String emailId, String deviceId, JSONObjectApiCallback callback) {
        // Both values are URL-encoded, so an @ becomes %40 and spaces cannot break the query. A
        // null value is sent as empty.
        requestJson("api/ads?email=" + encode(emailId) + "&device_id=" + encode(deviceId), null, callback);
    }

    public void getBookNames(JSONObjectApiCallback callback) {
        requestJson("api/book_names", null, callback);
    }

    public void getExistingBooks(final MyApiCallback callback) {
        requestJson("api/books", null, new JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Object catalogs;
                try {
                    // A response without a books array ends in onFailure with the JSONException
                    // rather than an empty list. The return stops onSuccess from also running.
                    catalogs = JSONParser.parseCatalogs(response.getJSONArray("books"));
                } catch (JSONException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(catalogs);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Uploads the test-history JSON; the server answers "1" once it has stored it.
     */
    public void sendDataToServer(Context context, String json, MyApiCallback callback) {
        // This goes through request rather than requestJson because the reply is plain text. The
        // callback gets it as a trimmed String, so "1" can be compared directly. The non-null json
        // body makes this a POST.
        request("api/results", json, callback);
    }

    public void login(String email, String password, JSONObjectApiCallback callback) {
        // The credentials go in the body, which makes the call a POST, rather than in the URL.
        // Both fields are encoded, so an & or = inside a password cannot split the pair.
        requestJson("api/login", "email=" + encode(email) + "&password=" + encode(password), callback);
    }

    public void getStoreHome(int storeType, JSONObjectApiCallback callback) {
        requestJson("api/store_home?store_type=" + storeType, null, callback);
    }

    public void getSearchFilters(JSONObjectApiCallback callback) {
        requestJson("api/filters", null, callback);
    }

    public void searchBooks(Map<String, String> params, JSONObjectApiCallback callback) {
        // Each pair is encoded and followed by '&', so {subject_id=3} gives
        // "api/search?subject_id=3&", and an empty map leaves just "api/search?". The map's
        // iteration order sets the order of the parameters.
        StringBuilder query = new StringBuilder("api/search?");
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue())).append('&');
        }
        requestJson(query.toString(), null, callback);
    }

    public void getBookDetails(long bookId, JSONObjectApiCallback callback) {
        requestJson("api/book?id=" + bookId, null, callback);
    }

    public void getPageByCode(String code, JSONObjectApiCallback callback) {
        requestJson("api/page?code=" + encode(code), null, callback);
    }

    /**
     * Writes the file at url to filePath. The bytes go to the file only, so onSuccess gets null.
     */
    public void downloadBinaryION(Context context, String url, String filePath, MyBinaryDownloadCallback callback) {
        mDownloadTask = new DownloadTask(url, filePath, callback);
        // Using the thread pool lets the download run alongside request calls instead of queuing
        // behind them on AsyncTask's default serial executor.
        mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true when a running download was cancelled; its callback then gets onCancel.
     */
    public boolean cancelIonDownloading() {
        // cancel(true) also interrupts the worker. The read loop checks isCancelled before each
        // chunk, so the copy stops at most one chunk later.
        return mDownloadTask != null && mDownloadTask.getStatus() != AsyncTask.Status.FINISHED
                && mDownloadTask.cancel(true);
    }

    private static String encode(String value) {
        try {
            // A null becomes "", so a missing value gives "key=" rather than "key=null". Java
            // requires every platform to support UTF-8, so the RuntimeException branch is not
            // reached on a standard runtime.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private void requestJson(String path, String body, final JSONObjectApiCallback callback) {
        request(path, body, new MyApiCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json;
                try {
                    // The cast holds because request passes on either a String or a Throwable, and
                    // Throwables go to onFailure. A body that is not a JSON object, such as "1",
                    // also ends in onFailure.
                    json = new JSONObject((String) response);
                } catch (JSONException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(json);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * GET when body is null, else POST of body; the callback gets the answer as a String.
     */
    private void request(final String path, final String body, final MyApiCallback callback) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    HttpURLConnection connection = open(mBaseUrl + path);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        // The body is written and closed before getInputStream, which completes
                        // the request and waits for the reply.
                        OutputStream output = connection.getOutputStream();
                        output.write(body.getBytes("UTF-8"));
                        output.close();
                    }
                    // HttpURLConnection throws an IOException here for status codes of 400 and
                    // above, which is how a server error reaches onFailure.
                    InputStream input = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                    input.close();
                    connection.disconnect();
                    // Trimming removes trailing whitespace and newlines, so a reply of "1\n"
                    // arrives as "1".
                    return bytes.toString("UTF-8").trim();
                } catch (IOException e) {
                    // Returning the exception instead of throwing it lets onPostExecute, on the
                    // main thread, route it to onFailure.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Throwable) {
                    callback.onFailure((Throwable) result);
                } else {
                    callback.onSuccess(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connection waits up to 10 s to connect and up to 30 s for each read. A timeout
        // raises an IOException and so ends in onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static class DownloadTask extends AsyncTask<Void, Long, Throwable> {

        private final String mUrl;
        private final String mFilePath;
        private final MyBinaryDownloadCallback mCallback;

        DownloadTask(String url, String filePath, MyBinaryDownloadCallback callback) {
            mUrl = url;
            mFilePath = filePath;
            mCallback = callback;
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            File file = new File(mFilePath);
            try {
                HttpURLConnection connection = open(mUrl);
                InputStream input = connection.getInputStream();
                // getContentLength gives -1 when the server sends no length or the size does not
                // fit an int. That -1 reaches onProgress as total, so progress math must check for
                // it.
                long total = connection.getContentLength();
                // Creates any missing folders on the way to filePath; folders that already exist
                // are left as they are.
                file.getParentFile().mkdirs();
                OutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int count;
                // When a cancel stops the loop, the method still returns null, but AsyncTask then
                // calls onCancelled instead of onPostExecute.
                while (!isCancelled() && (count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    downloaded += count;
                    // Progress is reported after every chunk with the running sum, for example
                    // 8192 and then 16384 after two full reads of the buffer.
                    publishProgress(downloaded, total);
                }
                output.close();
                input.close();
                connection.disconnect();
                return null;
            } catch (IOException e) {
                // A failed download removes the partial file, so nothing half-written stays at
                // filePath.
                file.delete();
                return e;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            mCallback.onProgress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Throwable error) {
            if (error != null) {
                mCallback.onFailure(error);
            } else {
                mCallback.onSuccess(null);
            }
        }

        @Override
        protected void onCancelled(Throwable error) {
            // Cancelling deletes the partial file just as a failure does, and then tells the
            // caller.
            new File(mFilePath).delete();
            mCallback.onCancel();
        }
    }
}

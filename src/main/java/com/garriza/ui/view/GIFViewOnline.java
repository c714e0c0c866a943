/*
 * Fetches a GIF over HTTP and plays it in an endless loop. setMovieResource reads the whole
 * response into memory on an AsyncTask and decodes it with Movie. onPostExecute runs on the UI
 * thread, stores the movie, resets the start time and asks for a new layout and draw. onMeasure
 * then takes the movie's size, and onDraw picks the frame from the elapsed time and invalidates
 * itself, so drawing repeats as long as the view is drawn.
 */
package com.garriza.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the GIF at a URL on a background thread and plays it in a loop.
 */
public class GIFViewOnline extends View {

    private static final String TAG = "GIFViewOnline";
    /**
     * Null until a download succeeds; a failed download sets it back to null, so the view draws
     * nothing and measures as a plain View.
     */
    private Movie mMovie;
    /**
     * Uptime of the first drawn frame; 0 means the next onDraw starts the clock.
     */
    private long mMovieStart;

    public GIFViewOnline(Context context) {
        super(context);
        // Movie draws only in software
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(final String url) {
        new AsyncTask<String, Void, Movie>() {
            @Override
            protected Movie doInBackground(String... urls) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    byte[] bytes = out.toByteArray();
                    return Movie.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    Log.e(TAG, "GIF not loaded: " + e.getMessage());
                    return null;
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Movie movie) {
                mMovie = movie;
                mMovieStart = 0;
                requestLayout();
                invalidate();
            }
        }.execute(url);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (mMovie != null && mMovie.width() > 0) {
            setMeasuredDimension(mMovie.width(), mMovie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // Worked example: a duration of 1000 ms and 2350 ms since the start give setTime(350), the
        // same frame as at 350 ms.
        int duration = mMovie.duration();
        // a single-frame GIF reports no duration
        mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
        mMovie.draw(canvas, 0, 0);
        // Invalidating from onDraw schedules the next frame; without it the animation would stop
        // on one frame.
        invalidate();
    }
}

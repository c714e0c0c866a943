/*
 * Shows one downloaded image and, under the finger, a circle of another image. setViewResource
 * loads the image at bgrUrl, then loads the one at imgover inside that callback, so both exist
 * before anything is drawn. Only then is the spot paint built and a layout and draw requested.
 * onTouchEvent moves the spot to the finger, or away when the finger lifts. onDraw paints the
 * imgover image at the origin, then the circle filled from the bgrUrl image.
 */
package com.garriza.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a downloaded image; while a finger touches it, a spot around the finger shows the second
 * downloaded image (the one behind) instead. Lifting the finger closes the spot again.
 */
public class TouchSpotViewOnline extends View {

    private static final int SPOT_RADIUS = 60;
    private Bitmap bgr, overlay;
    private Paint pSpot;
    /**
     * Spot centre in view pixels; -1000 puts the 60 px circle wholly outside the view, which hides
     * it.
     */
    private int X = -1000, Y = -1000;
    private final Context mContext;

    private final DisplayImageOptions options;

    public TouchSpotViewOnline(Context context) {
        super(context);
        mContext = context;
        // Images are cached on disc but not in memory, decoded as RGB_565 at 2 bytes per pixel
        // instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setViewResource(final String imgover, final String bgrUrl) {
        // The dialog is indeterminate and the user cannot cancel it; each success and failure path
        // below cancels it.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Downloading... ", true, false);
        ImageLoader.getInstance().loadImage(bgrUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                // If the second load then fails, bgr stays set but overlay stays null, so onDraw
                // still draws nothing.
                bgr = loadedImage;
                ImageLoader.getInstance().loadImage(imgover, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        overlay = loadedImage;
                        // the spot is painted with the background image itself, so it lines up
                        pSpot = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // A BitmapShader maps bitmap pixel (x, y) to canvas point (x, y), so the
                        // circle at (X, Y) shows the bgr pixels under it; CLAMP repeats the edge
                        // pixels beyond the bitmap.
                        pSpot.setShader(new BitmapShader(bgr, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        requestLayout();
                        invalidate();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                        progressDialog.cancel();
                    }
                });
            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                progressDialog.cancel();
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // DOWN and MOVE share handling, so the spot follows every finger position.
            case MotionEvent.ACTION_MOVE:
                X = (int) event.getX();
                Y = (int) event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                X = -1000;
                Y = -1000;
                invalidate();
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture, including events it
        // ignores.
        return true;
    }

    @Override
    public void onDraw(final Canvas c) {
        super.onDraw(c);
        if (bgr == null || overlay == null) {
            return;
        }
        c.drawBitmap(overlay, 0, 0, null);
        c.drawCircle(X, Y, SPOT_RADIUS, pSpot);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once loaded, the imgover image's size replaces whatever the parent's constraints gave;
        // until then the default measurement stands.
        if (overlay != null) {
            setMeasuredDimension(overlay.getWidth(), overlay.getHeight());
        }
    }
}

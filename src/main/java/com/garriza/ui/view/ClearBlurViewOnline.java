/*
 * Shows a downloaded background image under a downloaded overlay, and erases soft-edged circles
 * from the overlay where the user touches so the background shows through. setViewResource fetches
 * the background, then the overlay, and only then builds the erase canvas and paint. Until both
 * bitmaps exist, onDraw draws nothing. Touch events store the last point, and each redraw erases a
 * circle there into the overlay bitmap itself, so holes build up until a new overlay is loaded.
 */
package com.garriza.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.nio.ByteBuffer;

public class ClearBlurViewOnline extends View {

	private byte[] thumb;
	private final ByteBuffer baf = null;
	private Bitmap bgr, overlay;
	private final boolean isViewLoaded = false;
	private Paint pTouch;
	private Canvas canvas2;
	/**
	 * Starts off-screen: a radius-20 circle with 15 px of blur around (-100, -100) reaches no
	 * further than -65, so the first draws erase nothing.
	 */
	private int X = -100, Y = -100;
	private final Context mContext;

	private final DisplayImageOptions options;

	public ClearBlurViewOnline(Context context) {
		super(context);
		mContext = context;
		// Caches on disk only, applies EXIF rotation and decodes as RGB_565, which has no alpha
		// channel.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setViewResource(final String imgover, final String bgrUrl) {
		final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Downloading... ", true, false);
		ImageLoader.getInstance().loadImage(bgrUrl, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
				bgr = loadedImage;
				// The overlay is requested only after the background arrives, so a failed
				// background load means the overlay is never fetched.
				ImageLoader.getInstance().loadImage(imgover, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
						// A mutable ARGB_8888 copy is needed because a Canvas can only draw into a
						// mutable bitmap, and RGB_565 has no alpha to make holes transparent.
						overlay = loadedImage.copy(Bitmap.Config.ARGB_8888, true);

						canvas2 = new Canvas(overlay);
						pTouch = new Paint(Paint.ANTI_ALIAS_FLAG);
						// SRC_OUT with a fully transparent colour leaves covered pixels at alpha
						// 0, and the blur mask fades the coverage at the rim, which gives the hole
						// a soft edge.
						pTouch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
						pTouch.setColor(0x00000000);
						pTouch.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
						// Re-measures now that bgr is set, so onMeasure can size the view from it.
						requestLayout();
						progressDialog.cancel();
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
						// Here bgr is set but overlay stays null, so onDraw keeps returning early.
						progressDialog.cancel();
						super.onLoadingFailed(imageUri, view, failReason);
					}
				});
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
				progressDialog.cancel();
				super.onLoadingFailed(imageUri, view, failReason);
			}
		});
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			X = (int) event.getX();
			Y = (int) event.getY();

			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			X = (int) event.getX();
			Y = (int) event.getY();

			invalidate();
			break;
		}
		// Consuming every event, including ACTION_DOWN, keeps the following MOVE events coming to
		// this view.
		return true;
	}

	@Override
	public void onDraw(final Canvas c) {
		super.onDraw(c);
		if (bgr == null || overlay == null) {
			return;
		}
		c.drawBitmap(bgr, 0, 0, null);
		/* Draw hole at the specified coordinates */
		canvas2.drawCircle(X, Y, 20, pTouch);
		c.drawBitmap(overlay, 0, 0, null);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (bgr != null) {
			int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			// Measures a square. A taller-than-wide spec uses the bitmap's width for both sides,
			// and any other spec uses its height. For example, a 600x400 bitmap in a 1080x1920
			// spec gives 600x600.
			if (measuredWidth < measuredHeight) {
				measuredHeight = (int) (bgr.getWidth() * 1.0f);
				measuredWidth = bgr.getWidth();
			} else {
				measuredWidth = (int) (bgr.getHeight() / 1.0f);
				measuredHeight = bgr.getHeight();
			}
			setMeasuredDimension(measuredWidth, measuredHeight);
		}

	}

}

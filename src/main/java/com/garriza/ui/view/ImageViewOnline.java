/*
 * Image view that downloads a picture by URL into itself while a progress dialog is showing. It
 * measures itself to a fixed 480:800 aspect ratio fitted inside the size its parent offers. On
 * success the bitmap is set and a new layout is requested, and on either outcome the dialog is
 * dismissed.
 */
package com.garriza.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.nio.ByteBuffer;

public class ImageViewOnline extends ImageView {

	private byte[] thumb;
	private final ByteBuffer baf = null;

	private final Bitmap bitmap = null;
	private boolean isViewLoaded;
	DisplayImageOptions options;

	public ImageViewOnline(final Context context) {
		super(context);
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private final int mWidth = 480;
	private final int mHeight = 800;

	private final int screenMode = 0;
	private final Context context;

	public void setImageResource(final String s) {
		final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Downloading... ", true, false);
		ImageLoader.getInstance().loadImage(s, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
				// onMeasure ignores the bitmap's own size and uses only mWidth and mHeight.
				setImageBitmap(loadedImage);
				requestLayout();
				progressDialog.cancel();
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
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Takes the spec size for AT_MOST and EXACTLY specs, and 480 or 800 for UNSPECIFIED.
		int newWidth = getDefaultSize(mWidth, widthMeasureSpec);
		int newHeight = getDefaultSize(mHeight, heightMeasureSpec);
		// Cross-multiplying compares the ratios without dividing, and the larger side is cut to
		// keep 480:800. For example, 1080x1920 gives 921600 > 864000, so the height becomes
		// 1080*800/480 = 1800.
		if (mWidth * newHeight > mHeight * newWidth) {
			newHeight = newWidth * mHeight / mWidth;
		} else if (mWidth * newHeight < mHeight * newWidth) {
			newWidth = newHeight * mWidth / mHeight;
		}

		// screenMode is 0, which with the constants as declared matches FULL_SCREEN, and that
		// branch leaves the fitted size unchanged.
		if (screenMode == DisplayMode.ORIGINAL) {

			if (mWidth * newHeight > mHeight * newWidth) {
				newHeight = newWidth * mHeight / mWidth;
			}

			else if (mWidth * newHeight < mHeight * newWidth) {
				newWidth = newHeight * mWidth / mHeight;
			}

		} else if (screenMode == DisplayMode.FULL_SCREEN) {

		} else if (screenMode == DisplayMode.ZOOM) {

			if (mWidth < newWidth) {
				newHeight = newWidth * mHeight / mWidth;
			}
		}

		setMeasuredDimension(newWidth, newHeight);
	}

	/**
	 * Plain static ints compared by value against screenMode.
	 */
	public static class DisplayMode {
		static int ORIGINAL = 1;
		static int FULL_SCREEN = 0;
		static int ZOOM = 2;
	}
}

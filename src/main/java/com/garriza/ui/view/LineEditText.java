/*
 * Multi-line text field that draws a black horizontal rule under each row of text, continuing down
 * the whole canvas.
 */
package com.garriza.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	// we need this constructor for LayoutInflater
	public LineEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF000000);
	}

	private final Rect mRect;
	private final Paint mPaint;

	@Override
	protected void onDraw(final Canvas canvas) {
		final int height = canvas.getHeight();
		final Rect r = mRect;
		final Paint paint = mPaint;

		// Fills r with the first line's bounds and returns its baseline. Rules start 1 px below it
		// and repeat every line height.
		int baseline = getLineBounds(0, r);

		for (int i = baseline + 1; i < height; i += getLineHeight()) {
			canvas.drawLine(r.left, i, r.right, i, paint);
		}

		// Runs after the rules so the text is painted on top of them.
		super.onDraw(canvas);
	}
}

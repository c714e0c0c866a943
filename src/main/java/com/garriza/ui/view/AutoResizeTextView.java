/*
 * Shrinks the text after each layout until the wrapped text fits the content area. onLayout
 * measures the area inside the compound paddings, then lays the text out off screen with
 * StaticLayout at falling sizes, starting from the size the view had when constructed, and applies
 * the first size that fits.
 */
package com.garriza.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text, down to 8 px, until it fits the height it is given.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE = 8;
    /**
     * Upper bound of the search, read once in the constructor, so sizes set later by onLayout
     * never raise it.
     */
    private float mMaxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0)
            return;
        float size = mMaxTextSize;
        // Without a positive line limit, only the height decides whether a size fits.
        int maxLines = getMaxLines() > 0 ? getMaxLines() : Integer.MAX_VALUE;
        TextPaint paint = new TextPaint(getPaint());
        // Steps down 1 px at a time: with a 20 px start and text too tall until 14 px, the loop
        // stops at 14; if no size fits, it ends at 8 px and that size is used.
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            if (layout.getHeight() <= height && layout.getLineCount() <= maxLines)
                break;
            size -= 1;
        }
        // setTextSize lays the view out again, and that pass finds the same size, so the check
        // stops the cycle.
        if (size != getTextSize())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}

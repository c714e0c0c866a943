/*
 * Lets the user drag the button within its parent and still tap it. Both constructors register
 * onTouch on the button itself. At ACTION_DOWN it records the finger's screen position and the
 * offset from it to the view; ACTION_MOVE places the view at the finger plus that offset;
 * ACTION_UP turns a small movement into performClick.
 */
package com.garriza.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that follows the finger when dragged and is clicked when only tapped.
 */
public class MovableFloatingActionButton extends AppCompatButton implements View.OnTouchListener {
    private static final float CLICK_DRAG_TOLERANCE = 10;
    private float downRawX, downRawY;
    private float dX, dY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // Worked example: a view at x=100 with the finger at raw 150 gives dX=-50; when
                // the finger reaches 230 the view moves to 180, keeping the grab point under the
                // finger.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                // Returning true claims the gesture, so the MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Clamped to 0 through parent width minus view width, so the button stays wholly
                // inside the parent.
                float newX = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), motionEvent.getRawX() + dX));
                float newY = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), motionEvent.getRawY() + dY));
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                // Only the distance between the down point and the up point counts: under 10 px on
                // both axes is a tap, even if the finger wandered in between.
                if (Math.abs(motionEvent.getRawX() - downRawX) < CLICK_DRAG_TOLERANCE
                        && Math.abs(motionEvent.getRawY() - downRawY) < CLICK_DRAG_TOLERANCE) {
                    return performClick();
                }
                return true;
            default:
                return false;
        }
    }
}

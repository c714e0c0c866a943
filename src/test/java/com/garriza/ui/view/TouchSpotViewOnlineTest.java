/*
 * Checks that TouchSpotViewOnline, once its two images have loaded from BackendServer, draws the
 * over image except in a spot around an active touch, where the background shows. Native graphics
 * mode makes drawing produce real pixels. The test draws the view into a bitmap and reads the red
 * channel before any touch, at the finger after DOWN and MOVE, away from the finger, and after UP.
 */
package com.garriza.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garriza.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchSpotViewOnlineTest {

    /** Red is high in the yellow background image, low in the brown image over it. */
    private static boolean backgroundAt(View view, int x, int y) {
        // 80 by 80 matches the layout below, so any point in the view lies in the bitmap.
        Bitmap shot = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return Color.red(shot.getPixel(x, y)) > 200;
    }

    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void touchRevealsBackgroundAroundFingerOnly() throws Exception {
        BackendServer.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        TouchSpotViewOnline view = new TouchSpotViewOnline(activity);
        view.setViewResource(BackendServer.BASE_URL + "images/xray_over.png", BackendServer.BASE_URL + "images/xray_background.png");
        // AT_MOST lets the view pick its own size up to 400. Measuring repeats, idling the looper
        // between tries, until the width reaches 80, which the later layout and pixel checks
        // assume.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < 200 && view.getMeasuredWidth() != 80; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            view.measure(spec, spec);
        }
        view.layout(0, 0, 80, 80);
        assertEquals(false, backgroundAt(view, 20, 20));

        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        assertEquals(true, backgroundAt(view, 20, 20));
        touch(view, MotionEvent.ACTION_MOVE, 60, 60);
        assertEquals(true, backgroundAt(view, 60, 60));
        // The corner stays covered while the finger is at (60, 60), so only the touch spot is
        // revealed.
        assertEquals(false, backgroundAt(view, 0, 0));
        touch(view, MotionEvent.ACTION_UP, 60, 60);
        // After ACTION_UP the spot is gone and the over image returns.
        assertEquals(false, backgroundAt(view, 60, 60));
    }
}

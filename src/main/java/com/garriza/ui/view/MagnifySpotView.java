package com.garriza.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that gathers pinch and drag helpers and a zoom level changed by the D-pad.
 */
public class MagnifySpotView extends AppCompatImageView {

  private static final String TAG = "Touch";
  Matrix matrix = new Matrix();
  Matrix savedMatrix = new Matrix();

  // We can be in one of these 3 states
  public static final int NONE = 0;
  public static final int DRAG = 1;
  public static final int ZOOM = 2;
  /**
   * mode and mid are static, so every instance shares them.
   */
  public static int mode = NONE;

  // Remember some things for zooming
  PointF start = new PointF();
  public static PointF mid = new PointF();
  float oldDist;
  private final float[] matrixValues = new float[9];
  Bitmap bgr, overlay;
  Bitmap overlayDefault;
  Canvas c2;
  Paint pTouch;
  int X = 100, Y = 100;
  private
  int zoomControler = 20;

  public MagnifySpotView(final Context context, final int imid) {
    super(context);

    // Focus is needed to receive the D-pad key events.
    setFocusable(true);

  }

  // Determine the space between the first two points pointer
  private float spacing(final MotionEvent event) {
    final float x = event.getX(0) - event.getX(1);
    final float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  // Calculate the mid point of the first two points pointer
  private void midPoint(final PointF point, final MotionEvent event) {
    final float x = event.getX(0) + event.getX(1);
    final float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent msg) {
    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
      zoomControler = zoomControler + 10;
    }

    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
      zoomControler = zoomControler - 10;
    }

    // The zoom level never goes below 10. Only up and down are consumed; other keys get the
    // view's default handling, so back, volume and focus moves still work.
    if (zoomControler < 10) {
      zoomControler = 10;
    }
    invalidate();
    return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || super.onKeyDown(keyCode, msg);
  }

}

/*
 * Static bitmap helpers that turn a drawable into a bitmap, crop a bitmap to a centred circle, or
 * round its corners and add a border. Both crop methods draw a mask shape first and then paint the
 * source through it with SRC_IN, so the output keeps the source only inside the mask and is
 * transparent elsewhere.
 */
package com.lanremex.kondi.gin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ImageHelper {

  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      // The drawable's own bitmap is returned, not a copy, so changing it changes the drawable.
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // Drawables without an intrinsic size report -1, and createBitmap rejects sizes under 1, so
    // each side is raised to at least 1 pixel.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * Crops the bitmap to the largest circle that fits in it.
   */
  public static Bitmap getCroppedBitmap(Bitmap bitmap) {
    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
    Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    // For a 200 × 100 source, side is 100, left is 50 and top is 0, so the centre square is the
    // part that gets drawn.
    int left = (bitmap.getWidth() - side) / 2;
    int top = (bitmap.getHeight() - side) / 2;
    canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
        new Rect(0, 0, side, side), paint);
    return output;
  }

  /**
   * Rounds the corners and draws a border of the given colour; sizes are in dips.
   */
  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int borderColor, int cornerDips,
      int borderDips, Context context) {
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    int border = dipsToPixels(borderDips, context);
    float corner = dipsToPixels(cornerDips, context);
    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    canvas.drawRoundRect(rect, corner, corner, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, 0, 0, paint);
    // Clearing the mode lets the border paint over the image instead of being masked by it.
    paint.setXfermode(null);
    paint.setColor(borderColor);
    paint.setStyle(Paint.Style.STROKE);
    // The stroke is centred on the rectangle's edge, so only its inner half lands on the bitmap.
    paint.setStrokeWidth(border);
    canvas.drawRoundRect(rect, corner, corner, paint);
    return output;
  }

  private static int dipsToPixels(int dips, Context context) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
        context.getResources().getDisplayMetrics());
  }
}

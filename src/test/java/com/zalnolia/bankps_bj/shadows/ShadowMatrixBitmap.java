package com.zalnolia.bankps_bj.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Fills a gap of Robolectric's legacy graphics: Bitmap.createBitmap(source, x, y, width, height,
 * matrix, filter) with a matrix other than identity gives a bitmap of the right size but no pixels
 * (its getPixels throws). Here the new bitmap gets the source's pixels drawn through the matrix,
 * each pixel taken from the nearest source pixel (the filter flag is not applied). Under
 * GraphicsMode NATIVE the picker leaves the real (native) bitmap in place.
 */
@Implements(value = Bitmap.class, shadowPicker = ShadowMatrixBitmap.Picker.class)
public class ShadowMatrixBitmap extends ShadowLegacyBitmap {

  @Implementation
  protected static Bitmap createBitmap(
      Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
    Bitmap bitmap = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, m, filter);
    if (bitmap == source || m == null || m.isIdentity()) {
      return bitmap;
    }
    // the device places the mapped source rectangle at the new bitmap's top left corner
    RectF bounds = new RectF();
    m.mapRect(bounds, new RectF(0, 0, width, height));
    Matrix inverse = new Matrix();
    if (!m.invert(inverse)) {
      return bitmap;
    }
    int[] from = new int[width * height];
    source.getPixels(from, 0, width, x, y, width, height);
    int newWidth = bitmap.getWidth();
    int newHeight = bitmap.getHeight();
    int[] to = new int[newWidth * newHeight];
    float[] point = new float[2];
    for (int j = 0; j < newHeight; j++) {
      for (int i = 0; i < newWidth; i++) {
        point[0] = bounds.left + i + 0.5f;
        point[1] = bounds.top + j + 0.5f;
        inverse.mapPoints(point);
        int sx = (int) Math.floor(point[0]);
        int sy = (int) Math.floor(point[1]);
        if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
          to[j * newWidth + i] = from[sy * width + sx];
        }
      }
    }
    bitmap.setPixels(to, 0, newWidth, 0, 0, newWidth, newHeight);
    return bitmap;
  }

  /** Legacy graphics get this shadow, native graphics their own. */
  public static final class Picker extends GraphicsShadowPicker<Object> {
    public Picker() {
      super(ShadowMatrixBitmap.class, ShadowNativeBitmap.class);
    }
  }
}

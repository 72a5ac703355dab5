/*
 * Immutable value for a rectangle the user must tap, given by its top-left corner, size and a
 * tapped flag. It derives the rectangle's center and a square RectF around it, and
 * copyWithDefaults builds changed copies by taking masked fields from an existing area.
 */
package tutorial;

import android.graphics.RectF;

/** Represents an area in which a user need to tap on its screen. */
public final class TapArea {
  private final float x;

  private final float y;

  private final float width;

  private final float height;

  private final boolean isTapped;

  public TapArea(float x, float y, float width, float height, boolean isTapped) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.isTapped = isTapped;
  }

  public final float getX() {
    return this.x;
  }

  public final float getY() {
    return this.y;
  }

  public final float getWidth() {
    return this.width;
  }

  public final float getHeight() {
    return this.height;
  }

  public final boolean isTapped() {
    return this.isTapped;
  }

  public final float getCenterX() {
    return x + width / 2;
  }

  public final float getCenterY() {
    return y + height / 2;
  }

  public final RectF toRectF() {
    RectF rectF;
    // Returns a square whose side is the longer edge, centered on the area's center: x=10, y=20,
    // width=40, height=10 gives centerY=25 and RectF(10, 5, 50, 45).
    if (width > height) {
      float centerY = y + height / 2;
      rectF = new RectF(x, centerY - width / 2, x + width, centerY + width / 2);
    } else {
      // Equal sides land here and give back the area's own rectangle; a taller area widens to its
      // height around the center.
      float centerX = getCenterX();
      rectF = new RectF(centerX - height / 2, y, centerX + height / 2, y + height);
    }
    return rectF;
  }

  public final TapArea copy(float x, float y, float width, float height, boolean isTapped) {
    return new TapArea(x, y, width, height, isTapped);
  }

  /** Copies the area, taking each value whose bit is set in the mask from the given area. */
  public static TapArea copyWithDefaults(
      TapArea tapArea,
      float x,
      float y,
      float width,
      float height,
      boolean isTapped,
      int mask,
      Object _trash) {
    // Each bit picks one field: mask 5 (bits 1 and 4) keeps x and width from tapArea and uses the
    // passed y, height and isTapped; mask 0 uses only the arguments.
    if ((mask & 1) != 0) x = tapArea.x;
    if ((mask & 2) != 0) y = tapArea.y;
    if ((mask & 4) != 0) width = tapArea.width;
    if ((mask & 8) != 0) height = tapArea.height;
    if ((mask & 16) != 0) isTapped = tapArea.isTapped;
    return tapArea.copy(x, y, width, height, isTapped);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TapArea)) return false;
    TapArea that = (TapArea) other;
    // Float.compare treats NaN as equal to itself and 0.0f as unlike -0.0f, consistent with the
    // floatToIntBits values in hashCode.
    if (Float.compare(x, that.x) != 0) return false;
    if (Float.compare(y, that.y) != 0) return false;
    if (Float.compare(width, that.width) != 0) return false;
    if (Float.compare(height, that.height) != 0) return false;
    if (isTapped != that.isTapped) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    result = 31 * result + Float.floatToIntBits(x);
    result = 31 * result + Float.floatToIntBits(y);
    result = 31 * result + Float.floatToIntBits(width);
    result = 31 * result + Float.floatToIntBits(height);
    result = 31 * result + (isTapped ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TapArea(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ", isTapped=" + isTapped + ")";
  }
}

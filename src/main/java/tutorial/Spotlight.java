/*
 * Immutable value describing a circle by its center coordinates and radius, compared, hashed and
 * printed by those three floats.
 */
package tutorial;

public final class Spotlight {
  private final float centerX;

  private final float centerY;

  private final float radius;

  public Spotlight(float centerX, float centerY, float radius) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
  }

  public final float getCenterX() {
    return this.centerX;
  }

  public final float getCenterY() {
    return this.centerY;
  }

  public final float getRadius() {
    return this.radius;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Spotlight)) return false;
    Spotlight that = (Spotlight) other;
    // Float.compare counts NaN as equal to NaN and 0.0f as unlike -0.0f, matching the
    // floatToIntBits values hashCode uses, so equal spotlights hash alike.
    if (Float.compare(centerX, that.centerX) != 0) return false;
    if (Float.compare(centerY, that.centerY) != 0) return false;
    if (Float.compare(radius, that.radius) != 0) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Each field folds in as 31 * result + bits, so swapping two field values usually changes the
    // hash.
    int result = 0;
    result = 31 * result + Float.floatToIntBits(centerX);
    result = 31 * result + Float.floatToIntBits(centerY);
    result = 31 * result + Float.floatToIntBits(radius);
    return result;
  }

  @Override
  public String toString() {
    return "Spotlight(centerX=" + centerX + ", centerY=" + centerY + ", radius=" + radius + ")";
  }
}
